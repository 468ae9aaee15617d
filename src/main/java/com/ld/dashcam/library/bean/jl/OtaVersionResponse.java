/*
 * Holds a version-update reply: a numeric code, an error text and a DataDTO with the update
 * package details. It is a plain holder filled and read through accessors, with no checks on any
 * value.
 */
package com.ld.dashcam.library.bean.jl;

/**
 * @Description: 版本更新
 */
public class OtaVersionResponse {

    /**
     * code, data and error are independent; nothing here ties a code value to data or error being
     * present, so callers need a null check on getData before reading it.
     */
    private int code;
    private DataDTO data;
    private String error;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }


    /**
     * Details of one update package: download url, size, flags, release notes, language and build
     * time.
     */
    public static class DataDTO {

        private String url;
        /**
         * An int, so it defaults to 0 when unset and holds at most 2,147,483,647.
         */
        private int filesize;
        /**
         * critical and un_attended are boxed Boolean, so they are null when unset; an unboxing
         * test such as if (getCritical()) then throws NullPointerException, while
         * Boolean.TRUE.equals(getCritical()) gives false.
         */
        private Boolean critical;
        private String release_notes;
        private Boolean un_attended;
        private String language;
        /**
         * Kept as text; nothing here parses it as a date.
         */
        private String build_date_time;

        public String getBuild_date_time() {
            return build_date_time;
        }

        public Boolean getCritical() {
            return critical;
        }

        public int getFilesize() {
            return filesize;
        }

        public String getLanguage() {
            return language;
        }

        public String getRelease_notes() {
            return release_notes;
        }

        public Boolean getUn_attended() {
            return un_attended;
        }

        public String getUrl() {
            return url;
        }

        public void setBuild_date_time(String build_date_time) {
            this.build_date_time = build_date_time;
        }

        public void setCritical(Boolean critical) {
            this.critical = critical;
        }

        public void setFilesize(int filesize) {
            this.filesize = filesize;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setRelease_notes(String release_notes) {
            this.release_notes = release_notes;
        }

        public void setUn_attended(Boolean un_attended) {
            this.un_attended = un_attended;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
