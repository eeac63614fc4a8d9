package com.ixronex.library_okhttp.okhttpnet.bean;

/**
 * A file stored for the user: its name and the URL it is served from.
 */
public class FileBean {

    private String fileName;
    private String fileCDNUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileCDNUrl() {
        return fileCDNUrl;
    }

    public void setFileCDNUrl(String fileCDNUrl) {
        this.fileCDNUrl = fileCDNUrl;
    }

    @Override
    public String toString() {
        return "FileBean{" +
                "fileName='" + fileName + '\'' +
                ", fileCDNUrl='" + fileCDNUrl + '\'' +
                '}';
    }

}
