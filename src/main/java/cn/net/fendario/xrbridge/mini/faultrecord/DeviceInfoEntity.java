/*
 * Captures a snapshot of build and telephony identifiers as plain strings so the fault uploader
 * can serialize it into the request body. The static factory reads every value once from
 * android.os.Build and TelephonyManager and fills a fresh instance through its setters. The rest
 * is getter/setter pairs with no logic, so an instance built directly starts with all fields null.
 */
package cn.net.fendario.xrbridge.mini.faultrecord;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfoEntity {
    private String model;// 型号
    private String sdkversion;// sdk版本
    private String sdkrelease;
    private String codename;
    private String brand;
    private String cpu_api;
    private String device;
    private String display;
    private String manufacturer;
    private String product;
    private String time;
    private String user;
    private String imei;
    private String softwareversion;
    private String subscriberid;

    /**
     * 取设备的所有信息
     */
    public static DeviceInfoEntity deviceInfo(Context ctx) {
        // The service is used without a null check; when called from
        // FaultCollectUtil.sendFaultRecord, any exception raised in this method is caught there
        // and that upload attempt is skipped.
        TelephonyManager pm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        DeviceInfoEntity di = new DeviceInfoEntity();
        di.setModel(Build.MODEL);
        // Build.VERSION.SDK is the API level as a string, unlike RELEASE on the next line, which
        // is the user-visible version name.
        di.setSdkversion(Build.VERSION.SDK);
        di.setSdkrelease(Build.VERSION.RELEASE);
        di.setCodename(Build.VERSION.CODENAME);
        di.setBrand(Build.BRAND);
        di.setCpu_abi(Build.CPU_ABI);
        di.setDevice(Build.DEVICE);
        di.setDisplay(Build.DISPLAY);
        di.setManufacturer(Build.MANUFACTURER);
        di.setProduct(Build.PRODUCT);
        // Concatenating with an empty string turns the long build time, in milliseconds since the
        // epoch, into its decimal text, e.g. 1500000000000 becomes "1500000000000".
        di.setTime(Build.TIME + "");
        di.setUser(Build.USER);
        // These three values are stored exactly as TelephonyManager returns them, so any of them
        // can be null when the device reports no such identifier.
        di.setImei(pm.getDeviceId());
        di.setSoftwareversion(pm.getDeviceSoftwareVersion());
        di.setSubscriberid(pm.getSubscriberId());
        return di;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setSdkversion(String sdk_version) {
        this.sdkversion = sdk_version;
    }

    public String getSdkrelease() {
        return sdkrelease;
    }

    public void setSdkrelease(String sdk_release) {
        this.sdkrelease = sdk_release;
    }

    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Reads the field written by setCpu_abi below; the getter and setter names differ but both use
     * the cpu_api field.
     */
    public String getCpu_api() {
        return cpu_api;
    }

    public void setCpu_abi(String cpu_api) {
        this.cpu_api = cpu_api;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSoftwareversion() {
        return softwareversion;
    }

    public void setSoftwareversion(String software_version) {
        this.softwareversion = software_version;
    }

    public String getSubscriberid() {
        return subscriberid;
    }

    public void setSubscriberid(String subscriber_id) {
        this.subscriberid = subscriber_id;
    }

}
