/*
 * Carries one fault record for upload: the stored trace text, the app version read at send time,
 * and the stored occurrence time. FaultCollectUtil builds one per table row and puts the list into
 * the request body, passing the constructor arguments in that order.
 */
package cn.net.fendario.xrbridge.mini.faultrecord;

public class FaultEntity {
    private String recorddetail;// 异常信息
    private String curversion; // 当前版本号
    private String occurtime; // 异常发生时间

    /**
     * 构造数据
     * @param recorddetail  异常信息
     * @param curversion    当前版本号
     * @param occurtime 	异常发生的时间
     */
    public FaultEntity(String recorddetail, String curversion, String occurtime) {
        this.recorddetail = recorddetail;
        this.curversion = curversion;
        this.occurtime = occurtime;
    }
    
    

    public String getRecorddetail() {
        return recorddetail;
    }

    public void setRecorddetail(String recorddetail) {
        this.recorddetail = recorddetail;
    }

    public String getCurversion() {
        return curversion;
    }

    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    public String getOccurtime() {
        return occurtime;
    }

    public void setOccurtime(String occurtime) {
        this.occurtime = occurtime;
    }
   
    
}
