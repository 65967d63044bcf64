/*
 * Holds one employee's shift record for ManpowerAdapter: code, name, in and out times, duty date,
 * shift id, contractor and a selection flag. The adapter's checkbox shows that flag and getBox
 * reads it. getView fills EmpViewRow with the holder of the row it last bound.
 */
package com.telmelia.EmpDetails;

public class EmpDetails {
    public String EmpCode;
    public String EmpName;
    public String InTime;
    public String OutTime;
    public String DutyDate;
    public String ShiftId;
    public boolean IsChanged = false;
    public boolean IsSelected;
    public String Contractor;

    public EmpViewHolder EmpViewRow;

    public EmpDetails(String empCode, String empName, String inTime,
                      String outTime, String dutyDate, String shiftId, boolean isSelected,
                      String contractor) {
        EmpCode = empCode;
        EmpName = empName;
        InTime = inTime;
        OutTime = outTime;
        DutyDate = dutyDate;
        ShiftId = shiftId;
        IsSelected = isSelected;
        IsChanged = false;
        Contractor = contractor;
    }
}
