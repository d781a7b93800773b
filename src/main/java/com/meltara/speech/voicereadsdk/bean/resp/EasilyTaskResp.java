/*
 * Parcelable list of easy tasks with their page texts, plus a search for a task of a given advert
 * type. The list is rebuilt through EasilyTaskData.CREATOR and the page config through its own
 * class loader, in the order writeToParcel uses.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.resp.landing.PageConfig;

import java.util.List;

/**
 * The easy tasks offered, with the texts of their page.
 */
public class EasilyTaskResp implements Parcelable {

    private List<EasilyTaskData> easyTaskData;
    private PageConfig pageConfig;

    public EasilyTaskResp() {
    }

    protected EasilyTaskResp(Parcel in) {
        easyTaskData = in.createTypedArrayList(EasilyTaskData.CREATOR);
        pageConfig = in.readParcelable(PageConfig.class.getClassLoader());
    }

    public List<EasilyTaskData> getEasyTaskData() {
        return easyTaskData;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    /**
     * Returns true at the first task whose advert type equals the argument. TextUtils.equals
     * treats two nulls as equal, so a null argument matches a task with a null type. A null or
     * empty list gives false. For example, with types ["1","2"], "2" gives true and "3" gives
     * false.
     */
    public boolean containsAdvertType(String advertType) {
        if (easyTaskData != null) {
            for (EasilyTaskData data : easyTaskData) {
                if (TextUtils.equals(data.getAdvertType(), advertType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(easyTaskData);
        dest.writeParcelable(pageConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EasilyTaskResp> CREATOR = new Creator<EasilyTaskResp>() {
        @Override
        public EasilyTaskResp createFromParcel(Parcel in) {
            return new EasilyTaskResp(in);
        }

        @Override
        public EasilyTaskResp[] newArray(int size) {
            return new EasilyTaskResp[size];
        }
    };
}
