package com.yy.sdk.crashreport;

import java.io.File;
import java.util.List;

/**
 * What a crash, ANR or feedback report carries: its id, the recent activity history, the report
 * data posted as the "data" field and the files zipped with it.
 */
public class ReportInfo {
    public String crashId;
    public String history;
    public String nyyData;
    public List<String> fileList;

    public void clearFiles() {
        for (String path : fileList) {
            if (path != null) {
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
