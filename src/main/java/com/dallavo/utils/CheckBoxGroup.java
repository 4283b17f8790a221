/*
 * Makes a list of check boxes act as one group by setting itself as the click listener of each
 * box. The first box in the list is the "all" entry. In multi mode, checking it clears the others,
 * and clicking any other box clears it. In single mode, a click clears every box except the
 * clicked one. getAllCheckedID joins the tags of the checked boxes after the first with commas.
 */
package com.dallavo.utils;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

public class CheckBoxGroup implements View.OnClickListener {
    public static final int MODE_SIGNAL = 1; // 单选模式
    public static final int MODE_MULTI = 2; // 多选模式
    private ArrayList<CheckBox> checkBoxGroup = null;
    private int choseMode = MODE_MULTI;

    public CheckBoxGroup(ArrayList<CheckBox> checkBoxGroup) {
        this.checkBoxGroup = checkBoxGroup;
        initListener();
    }

    public CheckBoxGroup(ArrayList<CheckBox> checkBoxGroup, int choseMode) {
        this.checkBoxGroup = checkBoxGroup;
        this.choseMode = choseMode;
        initListener();
    }

    private void initListener() {
        for (CheckBox checkBox : checkBoxGroup) {
            checkBox.setOnClickListener(this);
        }
    }

    public void checkAll() {
        for (CheckBox checkBox : checkBoxGroup) {
            // Boxes are matched by view id, not by reference, so only boxes whose id differs from
            // the first box's id are cleared, and the first box keeps its state.
            if (checkBox.getId() != checkBoxGroup.get(0).getId()) {
                checkBox.setChecked(false);
            }
        }
    }

    public void uncheckAll() {
        checkBoxGroup.get(0).setChecked(false);
    }

    /**
     * Returns an empty string when the first box is checked, when every later box is checked, or
     * when none is. Otherwise it joins the tags of the checked later boxes, e.g. tags 3 and 7
     * checked out of three give "3,7".
     */
    public String getAllCheckedID() {
        String rootID = "";
        boolean allChecked = false;
        StringBuilder str = new StringBuilder();
        if (checkBoxGroup.get(0).isChecked()) {  // 全部
        } else {
            allChecked = true;
            for (int i = 1; i < checkBoxGroup.size(); i++) {
                if (checkBoxGroup.get(i).isChecked()) {
                    str.append(checkBoxGroup.get(i).getTag() + ",");
                }else {
                    allChecked = false;
                }
            }
            rootID = str.toString();
            if (allChecked){
                rootID = "";
            }else if (rootID.endsWith(",")) {
                rootID = rootID.substring(0, rootID.length() - 1);
            }
        }
        return rootID;
    }

    @Override
    public void onClick(View v) {
        switch (choseMode) {
            case MODE_MULTI:// 多选模式
                CheckBox checkBox = (CheckBox) v;
                // The box has already toggled when onClick runs, so isChecked shows its new state.
                if (checkBox.getId() == checkBoxGroup.get(0).getId()) {
                    if (checkBox.isChecked()) {
                        checkAll();
                    } else {
                        // Re-checks the first box, so in this mode it cannot be turned off by
                        // clicking it.
                        checkBox.setChecked(true);
                    }
                } else {
                    // Any click on another box, whether it checks or unchecks that box, clears the
                    // first box.
                    uncheckAll();
                }
                break;
            case MODE_SIGNAL:// 单选模式
                // Keeps the first box checked after its own click. Other boxes toggle normally, so
                // clicking a checked one leaves no box checked.
                if (v.getId() == checkBoxGroup.get(0).getId()) {
                    ((CheckBox) v).setChecked(true);
                }
                for (CheckBox box : checkBoxGroup) {
                    if (box.getId() != v.getId()) {
                        box.setChecked(false);
                    }
                }
                break;
        }

    }
}
