/*
 * Backs a settings list in a RecyclerView whose items are SwitchItem, ListItem or plain text.
 * getItemViewType maps each item to a view type, onCreateViewHolder inflates a layout for that
 * type, and onBindViewHolder fills it from the item. Taps are reported through a single
 * OnItemClickListener as (adapter position, state, selected). Switch rows report their checked
 * state with 1000 as the selected value. Text rows open a popup menu whose entries depend on the
 * row's position and report the index of the entry picked.
 */
package com.weldalio.easyscaleruler;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items may be SwitchItem, ListItem or CharSequence, and any other non-null type reaches the
     * default branch and fails the CharSequence cast.
     */
    private List<Object> objectsList;
    /**
     * This value is only read and written through its getter and setter; binding uses the position
     * that RecyclerView passes in.
     */
    private int position;
    /**
     * These are the view type ids returned by getItemViewType, and any other item gets -1.
     */
    final private int SWITCH = 0;
    final private int SPINNER = 1;

    OnItemClickListener mItemClickListener;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, boolean state, int selected);
    }

    /**
     * Only one listener is kept, so a later call replaces it, and taps are ignored while it is
     * null.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public RowAdapter(List<Object> objectsList) {
        this.objectsList = objectsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case SWITCH:
                View v1 = inflater.inflate(R.layout.viewholder_switch, parent, false);
                viewHolder = new ViewHolderSwitch(v1);
                break;
            case SPINNER:
                View v2 = inflater.inflate(R.layout.viewholder_txt, parent, false);
                viewHolder = new ViewHolderTxt(v2);
                break;
            // simple_list_item_1 has neither the label id nor the value id, so the constructor
            // finds neither and the header is rebound to text1.
            default:
                View v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                viewHolder = new ViewHolderTxt(v);
                ((ViewHolderTxt) viewHolder).setTxtHeader((TextView) v.findViewById(android.R.id.text1));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case SWITCH:
                ViewHolderSwitch vh1 = (ViewHolderSwitch) holder;
                configureSwitchViewHolder(vh1, position);
                break;
            case SPINNER:
                ViewHolderTxt vh2 = (ViewHolderTxt) holder;
                configureListViewHolder(vh2, position);
                break;
            default:
                ViewHolderTxt vh = (ViewHolderTxt) holder;
                configureDefaultViewHolder(vh, position);
                break;
        }
    }

    private void configureDefaultViewHolder(ViewHolderTxt vh, int position) {
        vh.getTxtHeader().setText((CharSequence) objectsList.get(position));
    }

    private void configureSwitchViewHolder(ViewHolderSwitch vh1, int position) {
        SwitchItem switchItem = (SwitchItem) objectsList.get(position);
        if (switchItem != null) {
            vh1.txtLabel.setText(switchItem.getTitle());
        }
    }

    /**
     * The value shown is the choice at the stored index, so selected 0 shows the first value, and
     * an empty list throws. The holder keeps the item so its popup can list the same values.
     */
    private void configureListViewHolder(ViewHolderTxt vh2, int position) {
        ListItem listItem = (ListItem) objectsList.get(position);
        if (listItem != null) {
            vh2.txtLabel.setText(listItem.getTitle());
            vh2.txtValue.setText(listItem.getValues().get(listItem.getSelected()));
            vh2.setListItem(listItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry matches neither instanceof test and gets -1.
        return objectsList.get(position) instanceof SwitchItem ? SWITCH :
                (objectsList.get(position) instanceof ListItem ? SPINNER : -1);
    }

    @Override
    public int getItemCount() {
        return objectsList.size();
    }

    public class ViewHolderSwitch extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtLabel;
        private SwitchCompat toggle;

        public ViewHolderSwitch(View v) {
            super(v);
            txtLabel = (TextView) v.findViewById(R.id.switchLabel);
            toggle = (SwitchCompat) v.findViewById(R.id.toggle);
            // Only the toggle is clickable, and the callback reports the state after the click
            // with 1000 as selected.
            toggle.setOnClickListener(this);
        }

        public TextView getLabel() {
            return txtLabel;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(getAdapterPosition(), toggle.isChecked(), 1000);
            }
        }
    }

    public class ViewHolderTxt extends RecyclerView.ViewHolder implements View.OnClickListener {
        private static final String TAG = "ViewHolderTxt";
        private TextView txtLabel, txtValue;
        private View v;
        private Spinner spinner;
        private LinearLayout mLinearLayout;
        private int selected;
        private ListItem listItem;

        public ViewHolderTxt(View v) {
            super(v);
            txtLabel = (TextView) v.findViewById(R.id.label);
            txtValue = (TextView) v.findViewById(R.id.value);
            // A click anywhere on the row opens the popup menu.
            v.setOnClickListener(this);
        }

        public TextView getTxtHeader() {
            return txtLabel;
        }

        public void setTxtHeader(TextView label) {
            this.txtLabel = label;
        }

        public TextView getTxtFooter() {
            return txtValue;
        }

        public void setTxtFooter(TextView txtValue) {
            this.txtValue = txtValue;
        }

        public View getView() {
            return v;
        }

        public void setListItem(ListItem listItem) {
            this.listItem = listItem;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick()");
            String[] array;
            PopupMenu popupIcon = new PopupMenu(v.getContext(), v, Gravity.RIGHT);
            // The popup contents depend on the row's adapter position, not its item type.
            // Positions 0 and 3 or higher list system_array, 1 lists category_array with icons,
            // and 2 lists the bound ListItem's values, so the row at 2 must have been bound from a
            // ListItem.
            switch (getAdapterPosition()) {
                case 0:
                    array = v.getContext().getResources().getStringArray(R.array.system_array);
                    for (int i = 0; i < array.length; i++) {
                        // Each menu id is the entry's array index, which onMenuItemClick later
                        // reports as selected.
                        popupIcon.getMenu().add(0, i, 0, array[i]);
                    }
                    break;
                case 1:
                    array = v.getContext().getResources().getStringArray(R.array.category_array);
                    // force the popup menu to show item icons
                    try {
                        // Finds PopupMenu's private mPopup helper by reflection and calls
                        // setForceShowIcon(true) on it; any failure is caught and printed, and the
                        // menu then shows without icons.
                        final Field[] fields = popupIcon.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupIcon);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < array.length; i++) {
                        // Indices 0 to 3 get their own icons, and any further entry reuses the
                        // train icon.
                        switch (i) {
                            case 0:
                                popupIcon.getMenu().add(0, i, 0, array[i]).setIcon(R.drawable.ic_train_white_24dp);
                                break;
                            case 1:
                                popupIcon.getMenu().add(0, i, 0, array[i]).setIcon(R.drawable.ic_local_airport_white_24dp);
                                break;
                            case 2:
                                popupIcon.getMenu().add(0, i, 0, array[i]).setIcon(R.drawable.ic_map_white_24dp);
                                break;
                            case 3:
                                popupIcon.getMenu().add(0, i, 0, array[i]).setIcon(R.drawable.ic_build_white_24dp);
                                break;
                            default:
                                popupIcon.getMenu().add(0, i, 0, array[i]).setIcon(R.drawable.ic_train_white_24dp);
                                break;
                        }
                    }
                    break;
                case 2:
                    array = new String[listItem.getValues().size()];
                    array = listItem.getValues().toArray(array);
                    for (int i = 0; i < array.length; i++) {
                        popupIcon.getMenu().add(0, i, 0, array[i]);
                    }
                    break;
                default:
                    array = v.getContext().getResources().getStringArray(R.array.system_array);
                    for (int i = 0; i < array.length; i++) {
                        popupIcon.getMenu().add(0, i, 0, array[i]);
                    }
                    break;
            }
            popupIcon.show();
            // The listener is attached right after show(), before any entry can be tapped.
            popupIcon.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The id equals the entry's index in the array shown, so the third entry
                    // reports 2, and it goes to the listener with the row's current adapter
                    // position.
                    selected = item.getItemId();
                    Log.d(TAG, "Menu item: " + String.valueOf(selected));
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(getAdapterPosition(), true, selected);
                    }
                    return false;
                }
            });
        }
    }
    public class ViewHolderList extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolderList(View v) {
            super(v);
        }
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reports 1000 as selected, the same value the switch rows send.
                mItemClickListener.onItemClick(getAdapterPosition(), true, 1000);
            }
        }
    }
}
