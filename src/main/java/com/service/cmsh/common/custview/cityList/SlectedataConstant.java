/*
 * Holds the picker's current choice in static fields shared by every list and by the popup, and
 * builds display text from them. Clicks write the fields level by level, deeper fields are cleared
 * when a higher level changes, and clearAllVal resets everything.
 */
package com.service.cmsh.common.custview.cityList;

//用于选中 保存的常量

public class SlectedataConstant {
    public static String xiaoquId="";
    public static String xiaoquName="";
    public static Integer unitBlockTag;
    public static Integer unit;
    public static Integer block;
    public static Integer storey;
    public static Integer room;

    /**
     * Restores the starting values: empty strings for the compound id and name, and null for every
     * number and the tag.
     */
    public static void clearAllVal()
    {
        xiaoquId="";
        xiaoquName="";
        unitBlockTag=null;
        unit=null;
        block=null;
        storey=null;
        room=null;
    }

    public static String getSelectedVal(){
        StringBuffer showText= new StringBuffer(xiaoquName);
        // With no room and a tag set, the tag chooses the labels. Tag 1 gives unit 单元, tag 2 gives
        // unit 栋, tag 3 gives unit 栋 then block 单元, and tag 4 gives unit 单元 then block 栋. For
        // example, name A, tag 3, unit 2, block 1 and floor 5 give "A 2栋-1单元-5层".
        if (null==room&&null!=unitBlockTag){
            if (unitBlockTag==1){
                if (null!=unit)showText.append(" ").append(unit + "单元");
            }else if (unitBlockTag==2){
                if (null!=unit)showText.append(" ").append(unit + "栋");
            }else if (unitBlockTag==3){
                if (null!=unit)showText.append(" ").append(unit + "栋");
                if (null!=block)showText.append("-").append(block + "单元");
            }else if (unitBlockTag==4){
                if (null!=unit)showText.append(" ").append(unit + "单元");
                if (null!=block)showText.append("-").append(block + "栋");
            }
            if (null!=storey)showText.append("-").append(storey + "层");
        }else{
            // With a room, or with no tag, bare numbers are joined instead. For example, name A,
            // unit 2, floor 5 and room 101 give "A 2-5-101".
            if (null!=unit)showText.append(" ").append(unit );
            if (null!=block)showText.append("-").append(block );
            if (null!=storey)showText.append("-").append(storey );
            if (null!=room)showText.append("-").append(room );
        }
        return showText.toString();
    }
}
