/*
 * Pairs two untyped fields whose meaning is fixed by the methods a caller uses. They can hold a
 * bitmap with a canvas drawing into it, a span target built while emoji are processed, bone and
 * animation lists, a billing helper with an inventory refresher, an action mode wrapper with an
 * app compat delegate, or a handler with a result holder. Each method casts the fields to the
 * types it needs, so an instance must be used only with the methods matching how its fields were
 * filled. All drawing goes through one static Paint that must be assigned before any paint or draw
 * method runs.
 */
package emoji.widget;

import R.AnimationData;
import R.BoneNode;
import R.ActionModeWrapper;
import R.PropertyTracks;
import R.BoneEntry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.emoji2.text.EmojiCallback;
import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.EmojiMarkSpan;
import androidx.emoji2.text.SpanTarget;

import appcompat.AppCompatDelegateImpl;
import appcompat.ActionCallbackWrapper;

import menu.AppMenu;
import menu.MenuBuilder;

import ir.myket.billingclient.util.IABReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import viewcompat.ViewCompatHelper;
import android.view.ViewPropertyAnimator;
import viewcompat.WindowInsetsHelper;

import emoji.span.SpanDeleter;

import actionmode.ActionModeCompat;
import actionmode.SupportActionMode;
import app.billing.BillingHelper;
import app.billing.HelperAndListener;
import app.billing.TaskRunnable;
import collection.MenuMap;
import core.ResultRunnable;
import app.game.InventoryRefresher;
import common.ResultHolder;
import message.ResultMessage;
import billing2.BillingResult;
import billing2.BroadcastBillingSession;
import billing2.BillingServiceReceiver;

/**
 * Holds two related objects whose meaning depends on the methods used: a bitmap and its
 * canvas, a spannable result, lists of animations and tracks, or billing and action mode
 * collaborators.
 */
public final class DrawingHolder implements EmojiCallback {

    public Object holder;
    public Object target;

    /**
     * Shared by all instances and every static setter, so a colour, style or text setting made for
     * one drawing stays in force for the next.
     */
    public static Paint paint;

    /**
     * The first argument goes to target and the second to holder, the reverse of the
     * three-argument constructor.
     */
    public DrawingHolder(Object holder, Object target) {
        this.target = holder;
        this.holder = target;
    }

    public static void setPaintGreen() {
        paint.setColor(0xFF00AA00);
    }

    public static void setPaintYellow() {
        paint.setColor(0xFFF2D222);
    }

    public static void setPaintBrightGreen() {
        paint.setColor(0xFF00DE00);
    }

    /**
     * Shifts angle by one full turn when it lies more than pi from base, so a blend between them
     * takes the short way round. Example: base 3.0 and angle -3.0 differ by 6.0, so angle becomes
     * 3.283185. At most one turn is added or removed.
     */
    public static float normalizeAngle(float base, float angle) {
        float result = angle;
        if (base - angle > 3.141592f) {
            result += 6.283185f;
        } else if (angle - base > 3.141592f) {
            result -= 6.283185f;
        }
        return result;
    }

    public static void setPaintOrange() {
        paint.setColor(0xFFFFE50F);
    }

    public static void setPaintGray() {
        paint.setColor(0xFFB3AD22);
    }

    public static void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * These settings persist on the shared paint and apply to every later drawTextFill call.
     */
    public static void setTextStyle(float textSize, boolean fakeBoldText, float textSkewX, Paint.Align textAlign) {
        paint.setTextAlign(textAlign);
        paint.setFakeBoldText(fakeBoldText);
        paint.setTextSize(textSize);
        paint.setTextSkewX(textSkewX);
    }

    @Override
    public boolean handleEmoji(CharSequence text, int start, int end,
                     EmojiMetadata metadata) {
        // When bit value 4 of the metadata flags is set, no span is added but true is still
        // returned.
        if ((metadata.flags & 4) > 0) {
            return true;
        }
        // holder must be null or a SpanTarget here. The first emoji creates the target, wrapping
        // the text directly when it is already Spannable and otherwise a SpannableString copy;
        // later emoji reuse it.
        if ((SpanTarget) holder == null) {
            holder = new SpanTarget(text instanceof Spannable
                    ? (Spannable) text
                    : new SpannableString(text));
        }

        // Each emoji gets its own span over start..end, exclusive at both ends so text inserted at
        // either edge does not join it.
        final EmojiMarkSpan span = new EmojiMarkSpan(metadata);

        ((SpanTarget) this.holder).setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Does nothing when holder is null; otherwise frees the pixels and drops both references, so
     * later draws need createBitmap or setBitmap first.
     */
    public void recycleBitmap() {
        Bitmap bitmap = (Bitmap) this.holder;
        if (bitmap != null) {
            bitmap.recycle();
            holder = null;
            target = null;
        }
    }

    /**
     * Resets every pixel to fully transparent; holder must hold a bitmap.
     */
    public void clearBitmap() {
        ((Bitmap) this.holder).eraseColor(Color.TRANSPARENT);
    }

    /**
     * CLEAR mode wipes the pixels under the rectangle instead of painting over them. The xfermode
     * is reset afterwards because the paint is shared, while FILL stays set. Example: x 10, y 5,
     * width 20, height 4 clears 10,5 to 30,9.
     */
    public void fillRectClear(float x, float y, float width, float height) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(x, y, x + width, y + height);
        ((Canvas) this.target).drawRect(rect, paint);
        paint.setXfermode(null);
    }

    /**
     * ARGB_8888 keeps an alpha channel, so cleared areas stay transparent; the canvas is made only
     * if a bitmap came back.
     */
    public void createBitmap(int width, int height) {
        holder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (holder == null) {
            return;
        }
        target = new Canvas((Bitmap) holder);
    }

    public void setBitmap(Bitmap bitmap) {
        holder = bitmap;
        target = new Canvas((Bitmap) holder);
    }

    @Override
    public Object getResult() {
        return (SpanTarget) holder;
    }

    /**
     * A null source rectangle scales the whole bitmap into the destination. Example: dstX 4, dstY
     * 2, width 8, height 6 gives 4,2 to 12,8.
     */
    public void drawBitmapRect(Bitmap source, int dstX, int dstY, int width, int height) {
        Rect dstRect = new Rect();
        dstRect.left = dstX;
        dstRect.right = dstX + width;
        dstRect.top = dstY;
        dstRect.bottom = dstY + height;

        ((Canvas) target).drawBitmap(source, null, dstRect, paint);
    }

    /**
     * Copies the source sub-rectangle scaled into the destination; right and bottom are origin
     * plus size and exclusive.
     */
    public void drawBitmapRects(Bitmap source, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight){
        Rect dstRect = new Rect();
        Rect srcRect = new Rect();
        dstRect.left = dstX;
        dstRect.right = dstX+dstWidth;
        dstRect.top = dstY;
        dstRect.bottom = dstY+dstHeight;
        srcRect.left = srcX;
        srcRect.right = srcX+srcWidth;
        srcRect.top = srcY;
        srcRect.bottom = srcY+srcHeight;
        ((Canvas)target).drawBitmap(source, srcRect, dstRect, paint);
    }

    public void drawTextFill(String text, float x, float y) {
        // Style is forced to FILL because the shared paint may carry another style; y is the text
        // baseline and x is placed by the alignment from setTextStyle.
        paint.setStyle(Paint.Style.FILL);
        ((Canvas) this.target).drawText(text, x, y, paint);
    }

    /** Adds the animation and binds each of its tracks to the bone with the same name. */
    public void addAnimation(AnimationData ad) {
        // target must be the animation list and holder the BoneEntry list. Bones match tracks by
        // name, ignoring case; only the first matching track per bone is bound. It gets the bone,
        // and each property gets a frame array and a slot in it.
        ArrayList<AnimationData> animations = (ArrayList<AnimationData>) this.target;
        animations.add(ad);
        // Bones are visited in list order, so if two bones share a name the track's bone ends up
        // as the later one, while both are marked visible.
        for (int i = 0, l = ((ArrayList<BoneEntry>) this.holder).size(); i < l; i++) {
            String group = ((ArrayList<BoneEntry>) this.holder).get(i).bone.name;
            BoneNode bone = ((ArrayList<BoneEntry>) this.holder).get(i).bone;
            for (int j = 0, jl = ad.tracks.size(); j < jl; j++) {
                PropertyTracks track = (PropertyTracks) ad.tracks.get(j);
                if (track.name.equalsIgnoreCase(group)) {
                    track.bone = bone;
                    bone.isVisible = true;
                    // Each present channel gets the bone's current-frame array for its kind, with
                    // index 0, 1 or 2 picking the x, y or z slot, so channel and bone share that
                    // array.
                    if (track.translationX != null) {
                        track.translationX.values = bone.currentFrame.translation;
                        track.translationX.index = 0;
                    }
                    if (track.translationY != null) {
                        track.translationY.values = bone.currentFrame.translation;
                        track.translationY.index = 1;
                    }
                    if (track.translationZ != null) {
                        track.translationZ.values = bone.currentFrame.translation;
                        track.translationZ.index = 2;
                    }
                    if (track.rotationX != null) {
                        track.rotationX.values = bone.currentFrame.rotation;
                        track.rotationX.index = 0;
                    }
                    if (track.rotationY != null) {
                        track.rotationY.values = bone.currentFrame.rotation;
                        track.rotationY.index = 1;
                    }
                    if (track.rotationZ != null) {
                        track.rotationZ.values = bone.currentFrame.rotation;
                        track.rotationZ.index = 2;
                    }
                    if (track.scaleX != null) {
                        track.scaleX.values = bone.currentFrame.scale;
                        track.scaleX.index = 0;
                    }
                    if (track.scaleY != null) {
                        track.scaleY.values = bone.currentFrame.scale;
                        track.scaleY.index = 1;
                    }
                    if (track.scaleZ != null) {
                        track.scaleZ.values = bone.currentFrame.scale;
                        track.scaleZ.index = 2;
                    }
                    break;
                }
            }
        }
        animations.size();
    }

    /**
     * target must be a BillingHelper and holder its InventoryRefresher; the session built from the
     * helper's fields is kept only when the market package is installed with a supported version.
     */
    public void initBillingService() {
        BillingHelper helper = (BillingHelper) this.target;
        InventoryRefresher inventory = (InventoryRefresher) this.holder;
        HelperAndListener listener = new HelperAndListener(helper, inventory);
        BroadcastBillingSession billingService = new BroadcastBillingSession((Context) helper.context,
                (SpanDeleter) helper.parentView, helper.getMarketId(),
                helper.getMarketBindAddress(), (String) helper.nestedOffset);
        boolean result;
        try {
            // A missing market package throws NameNotFoundException, which counts as unavailable.
            PackageInfo pkgInfo = ((Context) helper.context)
                    .getPackageManager()
                    .getPackageInfo(billingService.packageName, 0);
            int versionCode;
            // From Android P the long version code is read and narrowed to int; older releases use
            // the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) pkgInfo.getLongVersionCode();
            } else {
                versionCode = pkgInfo.versionCode;
            }
            if (billingService.isVersionCodeSupported(versionCode)) {
                // The receiver is added to the shared list under IABReceiver.lock, so the add
                // cannot interleave with other code that synchronizes on it; the ping goes out
                // only afterwards.
                BillingServiceReceiver receiver = billingService.receiver = new BillingServiceReceiver(billingService);
                synchronized (IABReceiver.lock) {
                    IABReceiver.receivers.add(receiver);
                }
                Intent pingIntent = billingService.getIntent();
                pingIntent.setAction(billingService.getAction(".ping"));
                billingService.context.sendBroadcast(pingIntent);
                WeakReference<HelperAndListener> weakRef = new WeakReference<>(listener);
                billingService.weakReference = weakRef;
                result = true;
            } else {
                result = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        if (result) {
            helper.service = billingService;
        } else {
            // On failure the service is cleared and a BillingResult with code 3 goes to
            // handleInventoryResult.
            helper.service = null;
            InventoryRefresher.handleInventoryResult(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * holder must be an ActionModeWrapper and target the AppCompatDelegateImpl. The wrapped
     * callback is told first, then any pending popup show is removed and a fade-out to alpha 0
     * started; finally the mode is cleared, insets re-requested and the delegate notified.
     */
    public void onDestroyActionMode(SupportActionMode mode) {
        ActionModeWrapper wrapper = (ActionModeWrapper) this.holder;
        ActionModeCompat compat = wrapper.getActionMode(mode);
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(compat);

        final AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) this.target;

        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }

        if (delegate.actionModeView != null) {

            // An earlier fade is cancelled and the new one kept in fadeAnim, so a later call can
            // cancel it in turn.
            if (delegate.fadeAnim != null) {
                delegate.fadeAnim.cancel();
            }

            final ViewPropertyAnimator fadeOut = ViewCompatHelper.animate(delegate.actionModeView);
            fadeOut.alpha(0f);
            delegate.fadeAnim = fadeOut;

            fadeOut.setListener(new ActionCallbackWrapper(2, this));
        }
        delegate.actionMode = null;

        final ViewGroup subDecor = delegate.subDecor;
        WindowInsetsHelper.requestApplyInsets(subDecor);
        delegate.onActionModeDestroyed();
    }

    /**
     * Re-requests insets, then takes this session's Menu from the wrapper's cache, creating and
     * caching a MenuBuilder on first use so repeated prepares hand the callback the same Menu.
     */
    public boolean onPrepareActionMode(SupportActionMode mode, AppMenu session) {
        ViewGroup subDecor = ((AppCompatDelegateImpl) this.target).subDecor;
        WindowInsetsHelper.requestApplyInsets(subDecor);
        ActionModeWrapper wrapper = (ActionModeWrapper) this.holder;
        ActionModeCompat compat = wrapper.getActionMode(mode);
        MenuMap nonActivityMenuMap = (MenuMap) wrapper.menuCache;
        Menu menu = (Menu) nonActivityMenuMap.getOrDefault(session, null);
        if (menu == null) {
            menu = new MenuBuilder((Context) wrapper.context, session);
            nonActivityMenuMap.put(session, menu);
        }

        return ((ActionMode.Callback) wrapper.callback).onPrepareActionMode(compat, menu);
    }

    /**
     * target must be a Handler and holder a ResultHolder; both branches post, so the result is
     * delivered on the handler's thread. Code 0 posts a TaskRunnable with 6 and the payload, any
     * other code a ResultRunnable carrying that code.
     */
    public void dispatchResult(ResultMessage message) {
        int resultCode = message.code;
        if (resultCode == 0) {
            Handler handler = (Handler) this.target;
            ResultHolder result = (ResultHolder) this.holder;
            TaskRunnable task = new TaskRunnable(result, 6, message.payload);
            handler.post(task);
        } else {
            Handler handler = (Handler) this.target;
            ResultHolder result = (ResultHolder) this.holder;
            ResultRunnable task = new ResultRunnable(result, resultCode);
            handler.post(task);
        }
    }

    /** Stores the arguments in declaration order; the flag only selects this constructor. */
    public DrawingHolder(Object holder, Object target, boolean direct) {
        this.holder = holder;
        this.target = target;
    }

    public DrawingHolder(int kind) {
        // Kind 2 leaves both fields null; any other kind creates the two empty lists that
        // addAnimation expects.
        switch (kind) {
            case 2:
                holder = null;
                target = null;
                return;
            default:
                holder = new ArrayList<>();
                target = new ArrayList<>();
                return;
        }
    }

    /**
     * Leaves both fields null, as kind 2 does.
     */
    public DrawingHolder() {
    }
}
