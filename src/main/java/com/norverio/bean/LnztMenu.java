/*
 * Holds one menu entry with String fields and a list of Units. Units is a non-static inner class,
 * so each unit keeps a hidden reference to its LnztMenu and must be created through an existing
 * menu instance. Both the menu and each unit carry a LNZT_ID field; nothing here checks that a
 * unit's value matches its parent's.
 */
package com.norverio.bean;

import java.util.ArrayList;

public class LnztMenu {

    private String LNZT_BT;
    private String LNZT_ID;
    private String LNZT_NF;
    private String ZY_ID;
    private ArrayList<Units> units;

    public String getLNZT_BT() {
        return LNZT_BT;
    }

    public void setLNZT_BT(String LNZT_BT) {
        this.LNZT_BT = LNZT_BT;
    }

    public String getLNZT_ID() {
        return LNZT_ID;
    }

    public void setLNZT_ID(String LNZT_ID) {
        this.LNZT_ID = LNZT_ID;
    }

    public String getLNZT_NF() {
        return LNZT_NF;
    }

    public void setLNZT_NF(String LNZT_NF) {
        this.LNZT_NF = LNZT_NF;
    }

    public String getZY_ID() {
        return ZY_ID;
    }

    public void setZY_ID(String ZY_ID) {
        this.ZY_ID = ZY_ID;
    }

    public ArrayList<Units> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<Units> units) {
        this.units = units;
    }

    public class Units{

        private String ZTDY_ID;
        private String LNZT_ID;
        private String ZTDY_MC;
        /**
         * Kept as a String, so sorting units by ORDER compares text: "10" sorts before "9". A
         * numeric order needs Integer.parseInt first, which throws on null or non-digit text.
         */
        private String ORDER;

        public String getZTDY_ID() {
            return ZTDY_ID;
        }

        public void setZTDY_ID(String ZTDY_ID) {
            this.ZTDY_ID = ZTDY_ID;
        }

        public String getLNZT_ID() {
            return LNZT_ID;
        }

        public void setLNZT_ID(String LNZT_ID) {
            this.LNZT_ID = LNZT_ID;
        }

        public String getZTDY_MC() {
            return ZTDY_MC;
        }

        public void setZTDY_MC(String ZTDY_MC) {
            this.ZTDY_MC = ZTDY_MC;
        }

        public String getORDER() {
            return ORDER;
        }

        public void setORDER(String ORDER) {
            this.ORDER = ORDER;
        }
    }
}
