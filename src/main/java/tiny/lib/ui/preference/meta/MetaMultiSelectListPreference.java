/*
 * Multi-choice list preference whose value is a boolean array holding one flag per entry. While
 * the dialog is open, edits go to selectionSnapshot, a cloned copy of the stored selection. The
 * row renderer draws check marks from that copy, and onDialogClosed commits it through changeValue
 * only on a positive result when it differs from the stored value. onDialogDismiss then clones the
 * stored value again, so unconfirmed edits are dropped, except right after a restore. The snapshot
 * and the open-dialog flag go into instance state, and the collapsed row lists the selected labels
 * joined by commas.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;

public class MetaMultiSelectListPreference extends MetaListDescPreference {

    /**
     * Rebuilt on every buildDialog, so each dialog gets a fresh adapter and renderer.
     */
    ExArrayAdapter<EntryItem> adapter2;
    /**
     * Working selection edited while the dialog is open, indexed like entries; bindView reads the
     * check states from here, not from the stored value.
     */
    boolean[] selectionSnapshot;

    /**
     * True from onDialogShowing until onDialogClosed; saved in instance state so a restore knows
     * an edit was in progress.
     */
    private boolean dialogShowing = false;
    /**
     * Set once by a restore with an open dialog; the next onDialogDismiss consumes it instead of
     * overwriting the restored snapshot.
     */
    private boolean restoring = false;
    private boolean[] tempSelection;

    public MetaMultiSelectListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MetaMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetaMultiSelectListPreference(Context context) {
        super(context);
    }

    @Override
    protected void loadAttributes(AttributeSet attrs, int defStyle) {
        super.loadAttributes(attrs, defStyle);

        tempSelection = new boolean[0];

        // The default value is an empty array, so with any entries this replaces it with an
        // all-false array of matching length; for 3 entries, boolean[0] becomes {false, false,
        // false}, so position-based indexing stays in range.
        boolean[] def = getValue();
        if (def == null || def.length != entries.length) {
            setValue(new boolean[entries.length]);
        }
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    public void setSelectedItems(boolean[] value) {
        super.setValue(value);
    }

    /**
     * Casts the stored value; a value that is not a boolean[] throws ClassCastException here.
     */
    public boolean[] getSelectedItems() {
        return (boolean[]) getValue();
    }

    @Override
    protected Object getDefaultValue() {
        return new boolean[0];
    }

    @Override
    protected void onDialogDismiss(AlertDialog dialog) {
        super.onDialogDismiss(dialog);
        if (restoring) {
            restoring = false;
        } else {
            // Clones so that later edits to the snapshot cannot change the stored array; this also
            // discards edits made in a dialog that was not confirmed.
            boolean[] selected = getSelectedItems();
            selectionSnapshot = selected.clone();
        }
    }

    @Override
    protected void buildDialog(android.app.AlertDialog.Builder builder) {

        // Created only on the first build; later builds reuse the snapshot that onDialogDismiss or
        // a restore left behind.
        if (selectionSnapshot == null) {
            selectionSnapshot = getSelectedItems().clone();
        }

        adapter2 = createAdapter(new EntryItemRenderer(this));
        // The click listener is null here because item clicks are handled by the listener
        // installed in onDialogShown.
        builder.setAdapter(adapter2, null);
        // Clears any message, since an AlertDialog with a message shows it in place of the list.
        builder.setMessage(null);
    }

    @Override
    protected void onDialogShown(AlertDialog dialog) {
        super.onDialogShown(dialog);

        // Installed after the dialog is shown, because that is when the dialog's list view is
        // available.
        dialog.getListView().setOnItemClickListener(new ItemClickHandler(this));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        dialogShowing = false;

        // Arrays.equals compares element by element, so reopening and confirming without a change
        // fires no change; changeValue can still reject the new array through the validator.
        if (positiveResult && !Arrays.equals(getSelectedItems(), selectionSnapshot)) {
            changeValue(selectionSnapshot);
        }

    }

    @Override
    protected void onDialogShowing(AlertDialog dialog) {
        // Set before calling super, so any state saved from that call onward records the dialog as
        // open.
        dialogShowing = true;
        super.onDialogShowing(dialog);
    }

    @Override
    protected void updateCustomView(View view) {

        // Hidden by default; it becomes visible only when at least one entry is selected.
        view.setVisibility(GONE);

        boolean[] selected = getSelectedItems();

        // The length check keeps entries[i] in range for every index of selected.
        if (entries != null && selected != null && entries.length >= selected.length) {

            String _selected = "";

            // Joins the labels of the selected entries in order; entries {"A","B","C"} with
            // selected {true,false,true} give "A, C".
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    if (_selected.equals(""))
                        _selected = entries[i];
                    else
                        _selected = _selected + ", " + entries[i];
                }
            }

            if (StringUtils.isNotEmpty(_selected)) {
                getWidgetText().setText(_selected);
                getWidgetText().setSelected(true);
                view.setVisibility(VISIBLE);
            }

        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Only an exact SavedState instance is unpacked; any other state goes to super unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());

            // The snapshot is restored only if the dialog was open, so a half-finished edit comes
            // back; restoring makes the following dismiss keep it.
            if (myState.dialogShowing) {

                selectionSnapshot = myState.selection;
                restoring = true;
                refreshSelection();

            }

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public int getIndex() {
        // A multi-selection has no single index, so this reports -1 and setIndex ignores its
        // argument.
        return -1;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();

        SavedState myState = new SavedState(superState);

        // Stores the working snapshot, not the committed value, so unconfirmed check marks survive
        // recreation.
        myState.selection = selectionSnapshot;
        myState.dialogShowing = dialogShowing;

        return myState;
    }

    /**
     * Row renderer for the dialog list; it keeps the preference so bindView can read its current
     * snapshot.
     */
    static class EntryItemRenderer extends AsyncLoader<EntryItem> {

        final MetaMultiSelectListPreference preference;

        EntryItemRenderer(MetaMultiSelectListPreference preference) {
            super();
            this.preference = preference;
        }

        @Override
        public View createView(ItemAdapter<EntryItem> adapter, EntryItem item, ViewGroup parent, int position) {
            // Inflated without attaching to the parent; the adapter places the returned view.
            View v = adapter.getInflater(parent).inflate(LayoutIds.list_item_2_multi_choice, parent, false);
            ViewHolder holder = new ViewHolder(this, v);
            return holder.root;
        }

        @Override
        public void bindView(ItemAdapter<EntryItem> adapter, EntryItem item, int position, View view, int scrollState, int itemAtPos) {
            // Recovers the holder that createView tagged on the row, so lookups are not repeated
            // on every bind.
            ViewHolder holder = (ViewHolder) ViewHolder.fromView(view);

            holder.titleText.setText(item.title);
            holder.summaryText.setText(item.description);

            // Reads the uncommitted snapshot, so a row shows edits made since the dialog opened;
            // position must be below the snapshot length.
            holder.checkBox.setChecked(preference.selectionSnapshot[position]);
        }

        static class ViewHolder extends ViewTags {

            final EntryItemRenderer renderer;
            /**
             * Field initializers run after super(view), so these lookups search the row passed to
             * the constructor.
             */
            TextView titleText = (TextView) findView(android.R.id.text1);
            TextView summaryText = (TextView) findView(android.R.id.text2);
            CheckBox checkBox = (CheckBox) findView(LibraryIds.check);

            public ViewHolder(EntryItemRenderer renderer, View view) {
                super(view);
                this.renderer = renderer;
            }		
        }
    }
}
