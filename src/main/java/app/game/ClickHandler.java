/*
 * Routes a view click to one of four actions, chosen by the kind given at construction, with
 * target cast to the type that action needs. Kind 0 checks the text from an input dialog whose
 * positive button DialogShowListener points at this class. Depending on the dialog's mode, it
 * takes an account key, an intro code or a display name, stores it, sends a request through
 * ServerSession and dismisses the dialog, or leaves the dialog open with an error shown. Kind 1
 * posts message 1 to a ButtonHolder's handler, kind 2 finishes an action mode, and any other kind
 * collapses a toolbar's expanded menu item.
 */
package app.game;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import widget.Toolbar;

import com.simiyaworld.mpa2.MainActivity;

import actionmode.SupportActionMode;
import menu.ExpandableMenuItem;
import ui.ButtonHolder;
import widget.ToolbarState;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch of onClick: 0, 1 and 2 are handled explicitly, and every other value
     * takes the toolbar branch.
     */
    public final int kind;
    /**
     * Must match the kind: a DialogShowListener for 0, a ButtonHolder for 1, a SupportActionMode
     * for 2 and a Toolbar otherwise, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ExpandableMenuItem menuItem = null;
        // Stays null unless the typed name contains one of the reserved words checked below.
        String reservedWord = null;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                DialogShowListener dialogShowListener = (DialogShowListener) target;
                EditText input = dialogShowListener.input;
                String text = input.getText().toString();
                LengthInputDialog lengthInputDialog = dialogShowListener.owner;
                Dialog alertDialog = dialogShowListener.dialog;
                TextView errorText = dialogShowListener.errorText;
                MainActivity mainActivity = lengthInputDialog.activity;
                int mode = lengthInputDialog.mode;
                // Mode 2 takes an account key, mode 3 takes an intro code, and any other mode
                // takes a display name limited by the dialog's maxLength.
                if (mode == 2) {
                    mainActivity.getClass();
                    // A key has 14 characters, the first 12 of them digits.
                    boolean isNumeric = false;
                    if (text.length() == 14) {
                        // Long.valueOf throws on a prefix that does not parse, which leaves
                        // isNumeric false. For example, "123456789012AB" passes this check.
                        String substring = text.substring(0, 12);
                        try {
                            Long.valueOf(substring);
                            isNumeric = true;
                        } catch (Exception unused) {
                        }
                        if (isNumeric) {
                            // The key is stored behind the fixed prefix "m1" before request 7 is
                            // sent, so "123456789012AB" is stored as "m1123456789012AB".
                            Gameplay.profile.accountKey = "m1" + text;
                            ServerSession.sendRequest(7);
                            alertDialog.dismiss();
                            return;
                        }
                    }
                    // Reached for any text that is not 14 characters long or whose first 12
                    // characters do not parse; the dialog stays open.
                    errorText.setText(lengthInputDialog.activity.getString(2131624075));
                } else if (mode == 3) {
                    // The intro code is checked against a fixed limit of 9 instead of the dialog's
                    // maxLength.
                    if (MainActivity.isValidInput(mainActivity, text, 9)) {
                        ServerSession.introCode = text;
                        ServerSession.sendRequest(13);
                        alertDialog.dismiss();
                    } else {
                        errorText.setText(lengthInputDialog.activity.getString(2131624073) + " " + lengthInputDialog.activity.getString(2131624074));
                    }
                } else if (MainActivity.isValidInput(mainActivity, text, lengthInputDialog.maxLength)) {
                    Context context = lengthInputDialog.activity;
                    // Text containing any of these resource strings or the four literal words gets
                    // no error message; the input field is just emptied and the dialog stays open.
                    if (!text.contains(context.getString(2131624048)) && !text.contains(context.getString(2131624049))
                            && !text.contains(context.getString(2131624050)) && !text.contains(context.getString(2131624051))
                            && !text.contains(context.getString(2131624052)) && !text.contains(context.getString(2131624053))
                            && !text.contains(context.getString(2131624054)) && !text.contains(context.getString(2131624055))
                            && !text.contains(context.getString(2131624056)) && !text.contains(context.getString(2131624057))
                            && !text.contains(context.getString(2131624058)) && !text.contains(context.getString(2131624059))
                            && !text.contains(context.getString(2131624060)) && !text.contains(context.getString(2131624061))
                            && !text.contains(context.getString(2131624062)) && !text.contains(context.getString(2131624063))
                            && !text.contains(context.getString(2131624064)) && !text.contains("fuck") && !text.contains("kos")
                            && !text.contains("nanat") && !text.contains("kir")) {
                        // Names containing a reserved word are refused with that word shown.
                        Context context2 = lengthInputDialog.activity;
                        // The checks run in this order and stop at the first match, so only that
                        // one word appears in the error.
                        if (text.contains(context2.getString(2131624140))) {
                            reservedWord = context2.getString(2131624140);
                        } else if (text.contains(context2.getString(2131624155))) {
                            reservedWord = context2.getString(2131624155);
                        } else if (text.contains(context2.getString(2131624144))) {
                            reservedWord = context2.getString(2131624144);
                        } else if (text.contains(context2.getString(2131624145))) {
                            reservedWord = context2.getString(2131624145);
                        } else if (text.contains(context2.getString(2131624147))) {
                            reservedWord = context2.getString(2131624147);
                        } else if (text.contains(context2.getString(2131624149))) {
                            reservedWord = context2.getString(2131624149);
                        } else if (text.contains(context2.getString(2131624150))) {
                            reservedWord = context2.getString(2131624150);
                        } else if (text.contains(context2.getString(2131624152))) {
                            reservedWord = context2.getString(2131624152);
                        } else if (text.contains(context2.getString(2131624153))) {
                            reservedWord = context2.getString(2131624153);
                        } else if (text.contains(context2.getString(2131624163))) {
                            reservedWord = context2.getString(2131624163);
                        } else if (text.contains(context2.getString(2131624164))) {
                            reservedWord = context2.getString(2131624164);
                        } else if (text.contains(context2.getString(2131624165))) {
                            reservedWord = context2.getString(2131624165);
                        } else if (text.contains(context2.getString(2131624166))) {
                            reservedWord = context2.getString(2131624166);
                        }
                        if (reservedWord == null) {
                            // Only a name that passed every check is stored and sent with request
                            // 6.
                            Gameplay.profile.displayName = text;
                            ServerSession.sendRequest(6);
                            alertDialog.dismiss();
                        } else {
                            errorText.setText(lengthInputDialog.activity.getString(2131624100) + " " + reservedWord);
                        }
                    } else {
                        input.setText("");
                    }
                } else {
                    // Shown when the name fails isValidInput against the dialog's maxLength.
                    errorText.setText(lengthInputDialog.activity.getString(2131624099));
                }
                return;
            }
            case 1: {
                ButtonHolder buttonHolder = (ButtonHolder) target;
                // Forwards the holder's dialog to its handler as message 1, so the work runs on
                // whatever thread that handler's Looper serves.
                buttonHolder.handler.obtainMessage(1, buttonHolder.dialogInterface).sendToTarget();
                return;
            }
            case 2:
                ((SupportActionMode) target).finish();
                return;
            default: {
                // Either the presenter or its current item may be null, and in that case nothing
                // is collapsed.
                ToolbarState toolbarState = ((Toolbar) target).mExpandedMenuPresenter;
                if (toolbarState != null) {
                    menuItem = toolbarState.currentItem;
                }
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                return;
            }
        }
    }
}
