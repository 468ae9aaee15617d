/*
 * Wraps a list of value records, each carrying an integer command field and thirteen string fields
 * named for position, speed, storage figures, network name, model and software versions. The outer
 * object and every record implement Serializable, so the whole structure can go through Java
 * serialization as long as the list object held is itself serializable. Access is only through
 * getters and setters, with no checks or conversions between them.
 */
package com.ld.dashcam.library.bean.hi;

import java.io.Serializable;
import java.util.List;

public class HiGetSettingBean implements Serializable {
    /**
     * Null until setCurrentValues runs; the getter returns this list object itself, not a copy, so
     * edits by callers reach the bean.
     */
    private List<CurrentValuesBean> CurrentValues;

    public List<CurrentValuesBean> getCurrentValues() {
        return CurrentValues;
    }

    public void setCurrentValues(List<CurrentValuesBean> CurrentValues) {
        this.CurrentValues = CurrentValues;
    }

    /**
     * Static nested so records stand alone; it implements Serializable on its own because each
     * list element is serialized with the outer bean, and a non-serializable element would make
     * writing fail with NotSerializableException.
     */
    public static class CurrentValuesBean implements Serializable {
        /**
         * Being an int, Cmd reads 0 when never set, while every String field below reads null in
         * that case.
         */
        private int Cmd;
        private String Id;
        /**
         * All values from here down are Strings even where they read as numbers, so a caller
         * wanting arithmetic on speed or space figures must parse them and handle null or
         * non-numeric text itself.
         */
        private String Number;
        private String Longitude;
        private String Latitude;
        private String Speed;
        private String TotalSpace;
        private String Used;
        private String Available;
        private String WifiSSID;
        private String Password;
        private String Model;
        private String SoftWare;
        private String Kernel;

        /**
         * Lists every field in declaration order, so a new field must be added here by hand to
         * appear in log output.
         */
        @Override
        public String toString() {
            return "CurrentValuesBean{" +
                    "Cmd=" + Cmd +
                    ", Id='" + Id + '\'' +
                    ", Number='" + Number + '\'' +
                    ", Longitude='" + Longitude + '\'' +
                    ", Latitude='" + Latitude + '\'' +
                    ", Speed='" + Speed + '\'' +
                    ", TotalSpace='" + TotalSpace + '\'' +
                    ", Used='" + Used + '\'' +
                    ", Available='" + Available + '\'' +
                    ", WifiSSID='" + WifiSSID + '\'' +
                    ", Password='" + Password + '\'' +
                    ", Model='" + Model + '\'' +
                    ", SoftWare='" + SoftWare + '\'' +
                    ", Kernel='" + Kernel + '\'' +
                    '}';
        }

        public String getAvailable() {
            return Available;
        }

        public int getCmd() {
            return Cmd;
        }

        public String getId() {
            return Id;
        }

        public String getKernel() {
            return Kernel;
        }

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public String getModel() {
            return Model;
        }

        public String getNumber() {
            return Number;
        }

        public String getPassword() {
            return Password;
        }

        public String getSoftWare() {
            return SoftWare;
        }

        public String getSpeed() {
            return Speed;
        }

        public String getTotalSpace() {
            return TotalSpace;
        }

        public String getUsed() {
            return Used;
        }

        public String getWifiSSID() {
            return WifiSSID;
        }

        public void setAvailable(String Available) {
            this.Available = Available;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setKernel(String Kernel) {
            this.Kernel = Kernel;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public void setModel(String Model) {
            this.Model = Model;
        }

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public void setSoftWare(String SoftWare) {
            this.SoftWare = SoftWare;
        }

        public void setSpeed(String Speed) {
            this.Speed = Speed;
        }

        public void setTotalSpace(String TotalSpace) {
            this.TotalSpace = TotalSpace;
        }

        public void setUsed(String Used) {
            this.Used = Used;
        }

        public void setWifiSSID(String WifiSSID) {
            this.WifiSSID = WifiSSID;
        }
    }
}
