/*
 * Caches the views of one emp_row so that ManpowerAdapter looks them up once per inflated row,
 * keeping this holder as the row's tag.
 */
package com.telmelia.EmpDetails;

import android.widget.CheckBox;
import android.widget.TextView;

public class EmpViewHolder {
    public TextView EmpCode;
    public TextView EmpName;
    public TextView InTime;
    public TextView OutTime;
    public TextView ShiftId;
    public TextView DutyDate;
    public TextView Assigned;
    public TextView txt_staff;

    public CheckBox IsSelected;
    public TextView txt_grade;
}
