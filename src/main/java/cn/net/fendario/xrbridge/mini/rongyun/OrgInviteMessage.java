/*
 * Defines a custom IM message that carries a team invitation: title, match name, team name, leader
 * name and team id. It converts to and from two forms. Bytes of UTF-8 JSON are written by encode
 * and read by the byte-array constructor. An Android Parcel is written by writeToParcel and read
 * through CREATOR and the Parcel constructor. In each pair the reader depends on the writer's key
 * names or field order.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value identifies this content type to the Rong SDK.
 */
@MessageTag(value = "XR:OrgInviteMsg", flag = 3)
public class OrgInviteMessage extends MessageContent{
    private String title;
    private String matchname;
    private String teamname;
    private String leadername;
    private int teamid;


    public OrgInviteMessage(String title,String matchname,String teamname,String leadername,int teamid){
        this.title=title;
        this.matchname=matchname;
        this.teamname=teamname;
        this.leadername=leadername;
        this.teamid=teamid;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMatchname() {
        return matchname;
    }

    public void setMatchname(String matchname) {
        this.matchname = matchname;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getLeadername() {
        return leadername;
    }

    public void setLeadername(String leadername) {
        this.leadername = leadername;
    }

    public int getTeamid() {
        return teamid;
    }

    public void setTeamid(int teamid) {
        this.teamid = teamid;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Android's JSONObject.put removes the key when the value is null, so null string
            // fields are left out, and the decoding constructor then leaves them null.
            jsonObj.put("title", title);
            jsonObj.put("matchname",matchname);
            jsonObj.put("teamname",teamname);
            jsonObj.put("leadername",leadername);
            jsonObj.put("teamid",teamid);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // For title Hi, teamid 12 and the other strings null, the result is the bytes of
            // {"title":"Hi","teamid":12}.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
    public OrgInviteMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException usie) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A key missing from the JSON leaves its field at the Java default: null for the
            // strings and 0 for teamid.
            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }
            if (jsonObj.has("matchname")) {
                this.matchname = jsonObj.optString("matchname");
            }
            if (jsonObj.has("teamname")) {
                this.teamname = jsonObj.optString("teamname");
            }
            if (jsonObj.has("leadername")) {
                this.leadername = jsonObj.optString("leadername");
            }
            if (jsonObj.has("teamid")) {
                this.teamid = jsonObj.optInt("teamid");
            }
        } catch (JSONException e) {
            // A malformed payload fails when it is parsed, so it is printed and all fields keep
            // their defaults.
            e.printStackTrace();
        }
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<OrgInviteMessage> CREATOR = new Parcelable.Creator<OrgInviteMessage>() {

        @Override
        public OrgInviteMessage createFromParcel(Parcel source) {
            return new OrgInviteMessage(source);
        }

        @Override
        public OrgInviteMessage[] newArray(int size) {
            return new OrgInviteMessage[size];
        }
    };

    public OrgInviteMessage(Parcel in) {
        // Reads in the exact order writeToParcel writes: four strings, then the int teamid.
        // Changing one side alone shifts every later field.
        this.title = ParcelUtils.readFromParcel(in);
        this.matchname=ParcelUtils.readFromParcel(in);
        this.teamname=ParcelUtils.readFromParcel(in);
        this.leadername=ParcelUtils.readFromParcel(in);
        this.teamid=ParcelUtils.readIntFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, matchname);
        ParcelUtils.writeToParcel(dest, teamname);
        ParcelUtils.writeToParcel(dest, leadername);
        // teamid goes through the int overload, which matches readIntFromParcel on the reading
        // side.
        ParcelUtils.writeToParcel(dest, teamid);
    }
}
