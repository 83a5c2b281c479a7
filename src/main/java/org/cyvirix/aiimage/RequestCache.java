/*
 * Holds a submitted processing job (server id, image type, source file path and submission time)
 * in serializable form, which AIImageProcess writes to request cache files and reads back to
 * resume the job.
 */
package org.cyvirix.aiimage;

import java.io.Serializable;
import java.util.Date;

public class RequestCache implements Serializable {
    /**
     * Cache files carry this id, so changing it makes old files fail to read, and AIImageProcess
     * then deletes them.
     */
    public static final long serialVersionUID = 1;
    private Date reqDate;
    private String reqFile;
    private String reqId;
    private String reqType;

    public RequestCache() {
    }

    public RequestCache(String id, String type, String file) {
        this.reqId = id;
        this.reqType = type;
        this.reqFile = file;
        // The date is stamped at construction and compared with the one-hour keep time when the
        // file is read back.
        this.reqDate = new Date();
    }

    public Date getReqDate() {
        return this.reqDate;
    }

    public String getReqFile() {
        return this.reqFile;
    }

    public String getReqId() {
        return this.reqId;
    }

    public String getReqType() {
        return this.reqType;
    }

    public void setReqDate(Date date) {
        this.reqDate = date;
    }

    public void setReqFile(String file) {
        this.reqFile = file;
    }

    public void setReqId(String id) {
        this.reqId = id;
    }

    public void setReqType(String type) {
        this.reqType = type;
    }

    @Override
    public String toString() {
        return "RequestCache [reqId=" + this.reqId + ", reqType=" + this.reqType + ", reqFile=" + this.reqFile + ", reqDate=" + this.reqDate + "]";
    }
}
