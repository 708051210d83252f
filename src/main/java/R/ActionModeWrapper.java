/*
 * Holds four Object fields whose cast type depends on the method using them, so a wrapper must be
 * filled with matching objects before a method runs. The argument constructor reads a metadata
 * table in FlatBuffers layout. For each entry in its slot-6 vector, it writes the entry's id into
 * a char array and adds the entry to an EmojiTreeNode. The action-mode methods treat the same
 * fields as a MenuMap cache, a callback, a list of ActionModeCompat wrappers and a Context. They
 * look up or create the wrapper for a SupportActionMode, wrap the menu or item, and forward the
 * event to the callback.
 */
package R;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.emoji2.text.EmojiMetadata;

import F.FlatBufferSlot;
import F.FlatBufferTable;
import actionmode.ActionModeCompat;
import actionmode.SupportActionMode;
import menu.MenuBuilder;
import h.MenuItemWrapper;
import h.MenuKey;
import collection.MenuMap;
import t.MenuItemImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ActionModeWrapper {
	public Object menuCache;
	public Object callback;
	public Object actionModes;
	public Object context;

	// Builds the emoji lookup tree and the id character table from the metadata list.
	public ActionModeWrapper(Typeface typeface, FlatBufferTable metadataList) {
		this.menuCache = typeface;
		callback = metadataList;
		actionModes = new androidx.emoji2.text.EmojiTreeNode(1024);
		// fieldOffset gives 0 when slot 6 is absent, which yields an empty list. Otherwise the
		// vector sits at the field position plus the relative offset stored there, and the first
		// int at that position is the element count.
		int listOffset = metadataList.fieldOffset(6);
		int listLength;
		if (listOffset != 0) {
			int fieldPosition = listOffset + metadataList.tablePosition;
			int vectorPosition = metadataList.buffer.getInt(fieldPosition) + fieldPosition;
			listLength = metadataList.buffer.getInt(vectorPosition);
		} else {
			listLength = 0;
		}
		// Two chars are reserved per entry because Character.toChars writes a code point above
		// U+FFFF as a surrogate pair. Entry i owns chars 2i and 2i+1, and a code point that fits
		// one char leaves the second slot untouched. Example: 3 entries give a 6-char array.
		context = new char[listLength * 2];
		// The same slot-6 length is read again to bound the loop, so the loop count matches the
		// array size above.
		int countOffset = metadataList.fieldOffset(6);
		int count;
		if (countOffset != 0) {
			int fieldPosition = countOffset + metadataList.tablePosition;
			int vectorPosition = metadataList.buffer.getInt(fieldPosition) + fieldPosition;
			count = metadataList.buffer.getInt(vectorPosition);
		} else {
			count = 0;
		}
		for (int index = 0; index < count; index++) {
			EmojiMetadata metadata = new EmojiMetadata(this, index);
			FlatBufferSlot idItem = metadata.getMetadataItem();
			int idOffset = idItem.fieldOffset(4);
			// An absent id field (offset 0) gives id 0.
			int id = idOffset != 0 ? idItem.buffer.getInt(idOffset + idItem.tablePosition) : 0;
			Character.toChars(id, (char[]) context, index * 2);
			FlatBufferSlot checkItem = metadata.getMetadataItem();
			int checkOffset = checkItem.fieldOffset(16);
			int codepointsLength;
			if (checkOffset != 0) {
				int fieldPosition = checkOffset + checkItem.tablePosition;
				int vectorPosition = checkItem.buffer.getInt(fieldPosition) + fieldPosition;
				codepointsLength = checkItem.buffer.getInt(vectorPosition);
			} else {
				codepointsLength = 0;
			}
			// The slot-16 codepoint vector must hold at least one element. An empty or absent
			// vector throws IllegalArgumentException, and entries from earlier iterations stay in
			// the tree.
			if (codepointsLength <= 0) {
				throw new IllegalArgumentException("invalid metadata codepoint length");
			}
			FlatBufferSlot rangeItem = metadata.getMetadataItem();
			int rangeOffset = rangeItem.fieldOffset(16);
			int rangeLength;
			if (rangeOffset != 0) {
				int fieldPosition = rangeOffset + rangeItem.tablePosition;
				int vectorPosition = rangeItem.buffer.getInt(fieldPosition) + fieldPosition;
				rangeLength = rangeItem.buffer.getInt(vectorPosition);
			} else {
				rangeLength = 0;
			}
			// lastIndex is the codepoint count minus one. Example: with 3 codepoints the tree call
			// receives 0 and 2.
			int lastIndex = rangeLength - 1;
			((androidx.emoji2.text.EmojiTreeNode) actionModes).add(metadata, 0, lastIndex);
		}
	}

	/**
	 * Leaves every field null; each method below casts a field, so it must be assigned first.
	 */
	public ActionModeWrapper() {
	}
	
	public final void releaseMetadata() {
		Iterator iterator = ((HashMap) context).values().iterator();
		while (iterator.hasNext()) {
			iterator.next();
		}
	}
	
	/**
	 * Copies the values of the HashMap in context into a new list, in the map's iteration order.
	 */
	public final ArrayList getActionModeList() {
		ArrayList arrayList = new ArrayList();
		Iterator iterator = ((HashMap) context).values().iterator();
		while (iterator.hasNext()) {
			arrayList.add(iterator.next());
		}
		return arrayList;
	}

	/**
	 * Searches the list in actionModes by reference identity and skips null slots. On a miss it
	 * creates an ActionModeCompat with the stored Context and appends it, so later calls with the
	 * same mode return that same wrapper.
	 */
	public final ActionModeCompat getActionMode(SupportActionMode actionMode) {
		ArrayList list = (ArrayList) this.actionModes;
		ActionModeCompat compat;

		int size = list.size();
		for (int i = 0; i < size; i++) {
			compat = (ActionModeCompat) list.get(i);
			if (compat != null && compat.wrapper == actionMode) {
				return compat;
			}
		}
		compat = new ActionModeCompat((Context) this.context, actionMode);
		list.add(compat);
		return compat;
	}

	/**
	 * Returns the shared immutable empty list without locking when the list is empty. Otherwise it
	 * returns a copy made while holding the list's monitor, so later changes to the list do not
	 * reach the caller.
	 */
	public final List snapshotActionModes() {
		if (((ArrayList) callback).isEmpty()) {
			return Collections.EMPTY_LIST;
		}
		synchronized (((ArrayList) callback)) {
			return new ArrayList((ArrayList) callback);
		}
	}
	
	/**
	 * item must be a MenuItemImpl, or the cast throws. A new MenuItemWrapper is created on every
	 * call, while the ActionModeCompat is reused through getActionMode.
	 */
	public final boolean onActionItemClicked(SupportActionMode actionMode, MenuItem item) {
		ActionModeCompat compat = getActionMode(actionMode);
		return ((ActionMode.Callback) callback).onActionItemClicked(compat,
				new MenuItemWrapper((Context) context, (MenuItemImpl) item));
	}

	public final boolean onCreateActionMode(SupportActionMode actionMode, MenuKey menu) {
		ActionModeCompat compat = getActionMode(actionMode);
		MenuMap menuMap = (MenuMap) menuCache;
		// The Menu for each key is built once and stored in the MenuMap, so repeated creates with
		// the same key pass the same Menu to the callback.
		Menu menuItem = (Menu) menuMap.getOrDefault(menu, (Object) null);
		if (menuItem == null) {
			menuItem = new MenuBuilder((Context) context, menu);
			menuMap.put(menu, menuItem);
		}
		return ((ActionMode.Callback) callback).onCreateActionMode(compat, menuItem);
	}
}
