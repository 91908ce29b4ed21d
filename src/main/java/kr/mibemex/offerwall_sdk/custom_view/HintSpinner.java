/*
 * A spinner that shows a hint string as a placeholder first item until a choice is made.
 * readAttributes loads the hint text and colour from XML, and a non-empty hint turns showHint on.
 * setAdapter accepts only an ArrayAdapter, inserts the hint at index 0 and wraps it in
 * HintWrapperAdapter, which colours the hint and delegates everything else. The hint is removed
 * from the underlying adapter on the first setSelection or when the drop-down is built, and until
 * then the selection getters report nothing selected. Both flags survive recreation through
 * onSaveInstanceState and onRestoreInstanceState.
 */
package kr.mibemex.offerwall_sdk.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import kr.mibemex.offerwall_sdk.R;

public class HintSpinner extends AppCompatSpinner {
    /**
     * True while the hint is on screen; set from the attributes, cleared by any selection, and it
     * gates the hint colour in getView.
     */
    private boolean showHint = false;
    private HintWrapperAdapter wrapperAdapter;
    private String hintText = "";
    /**
     * Falls back to 0xffa8a8a8 when the attribute is absent.
     */
    private int hintTextColor;

    /**
     * Stays false until a selection, and while false the selection getters hide index 0.
     */
    private boolean itemSelected = false;
    public HintSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public HintSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public HintSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * Reports the selection to the OnItemSelectedListener directly, and is used after the wrapper
     * drops the hint. The position comes from the overridden getter, so a negative value leads to
     * onNothingSelected.
     */
    private void dispatchItemSelected() {
        final AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();

        if (listener == null) {
            return;
        }

        int position = getSelectedItemPosition();

        if (position >= 0) {
            listener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId
                    (position));
        }
        else {
            listener.onNothingSelected(this);
        }
    }
    /**
     * Runs in every constructor, so showHint is known before setAdapter is called. recycle sits in
     * finally so the TypedArray is released even if reading throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.kr_mibemex_offerwall_sdk_HintSpinner);
        try {
            hintText = typedArray.getString(R.styleable.kr_mibemex_offerwall_sdk_HintSpinner_hintText);
            hintTextColor = typedArray.getColor(R.styleable.kr_mibemex_offerwall_sdk_HintSpinner_hintTextColor, 0xffa8a8a8);
        }
        finally {
            typedArray.recycle();
        }
        // A missing or empty hint leaves showHint false, so setAdapter inserts nothing.
        showHint = !TextUtils.isEmpty(hintText);
    }
    @Override
    public Object getSelectedItem() {
        // Until a choice is made, the hint at index 0 never counts as the selected item.
        return itemSelected ? super.getSelectedItem() : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return itemSelected ? super.getSelectedItemPosition() : INVALID_POSITION;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unpacked, and any other state goes straight to
        // super. If the hint was no longer showing but index 0 again equals hintText, it is
        // removed so positions match the list without the hint.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            showHint = bundle.getBoolean("SHOW_HINT");
            itemSelected = bundle.getBoolean("ITEM_SELECTED");

            if (!showHint && wrapperAdapter != null && !wrapperAdapter.isEmpty()
                    && wrapperAdapter.getItem(wrapperAdapter.getHintPosition()).equals(hintText)) {
                wrapperAdapter.removeItem(wrapperAdapter.getHintPosition());
            }
            state = bundle.getParcelable("INSTANCE_STATE");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys must match those read in onRestoreInstanceState.
        bundle.putParcelable("INSTANCE_STATE", super.onSaveInstanceState());
        bundle.putBoolean("SHOW_HINT", showHint);
        bundle.putBoolean("ITEM_SELECTED", itemSelected);
        return bundle;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Hint insertion and removal need ArrayAdapter's insert and remove.
        if (!(adapter instanceof ArrayAdapter)) {
            throw new IllegalStateException("Use Only ArrayAdapter!!!");
        }
        ArrayAdapter arrayAdapter = (ArrayAdapter) adapter;
        if (showHint) {
            // This changes the caller's adapter: ["A","B"] becomes [hint,"A","B"]. Once a
            // selection has cleared showHint, setting the adapter again inserts no hint.
            arrayAdapter.insert(hintText, 0);
        }
        wrapperAdapter = new HintWrapperAdapter(arrayAdapter);
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public void setSelection(int position) {
        // Clearing showHint stops getView from colouring item 0 with hintTextColor.
        showHint = false;
        itemSelected = true;

        // Item 0 counts as the hint whenever it equals hintText. It is removed before
        // super.setSelection, so position indexes the caller's list without the hint.
        // With no adapter yet or an empty list there is no hint to remove.
        if (wrapperAdapter != null && !wrapperAdapter.isEmpty()
                && wrapperAdapter.getItem(wrapperAdapter.getHintPosition()).equals(hintText)) {
            wrapperAdapter.removeItem(wrapperAdapter.getHintPosition());
        }
        // With [hint,"A","B"], setSelection(1) first leaves ["A","B"], then selects "B".
        super.setSelection(position);
    }

    /**
     * Every call goes through to the wrapped ArrayAdapter, so the hint's insertion and removal
     * show up in the spinner because the data-set observers are registered on that same adapter.
     */
    private class HintWrapperAdapter implements SpinnerAdapter {
        private ArrayAdapter adapter;

        public HintWrapperAdapter(ArrayAdapter adapter) {
            this.adapter = adapter;
        }

        private TextView toTextView(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            return null;
        }

        /**
         * Fixed at 0 to match the insert at index 0 in setAdapter.
         */
        public int getHintPosition() {
            return 0;
        }

        public void removeItem(int position) {
            // Removes by value, looking up the object at the given position first.
            adapter.remove(adapter.getItem(position));
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Building a drop-down row counts as user interaction, so the hint is considered gone
            // from this point.
            showHint = false;
            itemSelected = true;

            // While the hint is still present, this call returns an empty
            // simple_spinner_dropdown_item row, or the given convertView, instead of the item. It
            // then drops the hint and reports the new selection.
            if (getItem(getHintPosition()).equals(hintText)) {
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                }
                removeItem(getHintPosition());
                dispatchItemSelected();
            }
            else if (position < getCount()) {
                convertView = adapter.getDropDownView(position, convertView, parent);
                TextView textView = toTextView(convertView);
                if (textView != null) {
                    textView.setText(getItem(position).toString());
                }
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = adapter.getView(position, convertView, parent);
            TextView textView = toTextView(convertView);
            if (textView != null) {
                // The hint colour applies only while no selection has been made and index 0 still
                // holds the hint text.
                if (showHint && getItem(getHintPosition()).equals(hintText)) {
                    textView.setTextColor(hintTextColor);
                }
                textView.setText(getItem(position).toString());
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
