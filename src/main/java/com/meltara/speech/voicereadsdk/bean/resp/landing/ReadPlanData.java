/*
 * Holds a list of read plans and a list of total rewards, and parcels both as typed lists using
 * the ReadPlan and Reward creators. Each ReadPlan carries plan values, progress counters that
 * callers change through setters, and client state. updateData refreshes three identifiers from a
 * DistributeReadPlanTask and leaves progress and flags untouched. The transient fields are still
 * written to and read from the Parcel. The two AtomicBoolean flags are final, so only their values
 * travel, never the objects themselves.
 */
package com.meltara.speech.voicereadsdk.bean.resp.landing;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltara.speech.voicereadsdk.bean.resp.DistributeReadPlanTask;
import com.meltara.speech.voicereadsdk.bean.resp.GetCantReadData;
import com.meltara.speech.voicereadsdk.bean.resp.Reward;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The read plans of a read-paper advert and their total reward.
 */
public class ReadPlanData implements Parcelable {

    /**
     * A null list round-trips as null; an empty list comes back empty.
     */
    private List<ReadPlan> readPlan;
    private List<Reward> countReward;

    public ReadPlanData() {
    }

    protected ReadPlanData(Parcel in) {
        readPlan = in.createTypedArrayList(ReadPlan.CREATOR);
        countReward = in.createTypedArrayList(Reward.CREATOR);
    }

    public List<ReadPlan> getReadPlan() {
        return readPlan;
    }

    /**
     * Replaces the list reference only; writeToParcel later writes whatever list is set at that
     * moment, including null.
     */
    public void setReadPlan(List<ReadPlan> readPlan) {
        this.readPlan = readPlan;
    }

    public List<Reward> getCountReward() {
        return countReward;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Plans are written before rewards, and the constructor reads them in the same order.
        dest.writeTypedList(readPlan);
        dest.writeTypedList(countReward);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReadPlanData> CREATOR = new Creator<ReadPlanData>() {
        @Override
        public ReadPlanData createFromParcel(Parcel in) {
            return new ReadPlanData(in);
        }

        @Override
        public ReadPlanData[] newArray(int size) {
            return new ReadPlanData[size];
        }
    };

    /**
     * One plan: read a text a number of times for a reward. Status 3 is complete.
     * The transient fields are client state (kept across a Parcel, never sent by the server).
     */
    public static class ReadPlan implements Parcelable {

        private int order;
        private String logId;
        private String openLogId;
        private String tam;
        private String title;
        private String highlight;
        private String button;
        /**
         * Rewards are rebuilt with Reward.CREATOR; a null list comes back null.
         */
        private List<Reward> reward;
        private int status;
        private int hasGetReward;
        /**
         * Progress counters. totalReadTimes and readPlanSuccessCountTimes have setters, but
         * readPlanCountTimes and targetReadTimes do not, so they change only through the Parcel
         * constructor.
         */
        private int readPlanCountTimes;
        private int readPlanSuccessCountTimes;
        private int targetReadTimes;
        private int totalReadTimes;
        /**
         * Written with writeList, which tags each element with its type, and read with
         * readArrayList using the Integer class loader. A null list reads back null.
         */
        private List<Integer> hasReadList;
        /**
         * The transient modifier affects only Java serialization. Here this field is parcelled
         * like any other, directly after hasReadList.
         */
        private transient int oldStatus;
        private transient boolean startUploaded;
        private transient GetCantReadData getCantReadData;
        /**
         * The field is final, so each plan keeps one AtomicBoolean for its whole life. The Parcel
         * constructor sets its value rather than replacing it, and a caller holding it through
         * getAutoTaskFlag sees every later change.
         */
        private final transient AtomicBoolean autoTaskFlag = new AtomicBoolean();
        private final transient AtomicBoolean failureAnimationFlag = new AtomicBoolean();

        public ReadPlan() {
        }

        /**
         * The unchecked warning comes from readArrayList returning a raw ArrayList that is
         * assigned to List<Integer>.
         */
        @SuppressWarnings("unchecked")
        protected ReadPlan(Parcel in) {
            order = in.readInt();
            logId = in.readString();
            openLogId = in.readString();
            tam = in.readString();
            title = in.readString();
            highlight = in.readString();
            button = in.readString();
            reward = in.createTypedArrayList(Reward.CREATOR);
            status = in.readInt();
            hasGetReward = in.readInt();
            readPlanCountTimes = in.readInt();
            readPlanSuccessCountTimes = in.readInt();
            targetReadTimes = in.readInt();
            totalReadTimes = in.readInt();
            hasReadList = in.readArrayList(Integer.class.getClassLoader());
            oldStatus = in.readInt();
            startUploaded = in.readByte() != 0;
            // Restored through readParcelable, so whatever writeParcelable stored, null included,
            // comes back with its own class.
            getCantReadData = in.readParcelable(GetCantReadData.class.getClassLoader());
            // The flags are restored with set because the fields are final and already created by
            // their initializers. The two bytes must be read in the same order they are written.
            autoTaskFlag.set(in.readByte() != 0);
            failureAnimationFlag.set(in.readByte() != 0);
        }

        public int getOrder() {
            return order;
        }

        public String getLogId() {
            return logId;
        }

        public String getOpenLogId() {
            return openLogId;
        }

        public String getTam() {
            return tam;
        }

        public String getTitle() {
            return title;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getButton() {
            return button;
        }

        public List<Reward> getReward() {
            return reward;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getHasGetReward() {
            return hasGetReward;
        }

        public void setHasGetReward(int hasGetReward) {
            this.hasGetReward = hasGetReward;
        }

        public int getReadPlanCountTimes() {
            return readPlanCountTimes;
        }

        public int getReadPlanSuccessCountTimes() {
            return readPlanSuccessCountTimes;
        }

        public void setReadPlanSuccessCountTimes(int readPlanSuccessCountTimes) {
            this.readPlanSuccessCountTimes = readPlanSuccessCountTimes;
        }

        public int getTargetReadTimes() {
            return targetReadTimes;
        }

        public int getTotalReadTimes() {
            return totalReadTimes;
        }

        public void setTotalReadTimes(int totalReadTimes) {
            this.totalReadTimes = totalReadTimes;
        }

        public List<Integer> getHasReadList() {
            return hasReadList;
        }

        public void setHasReadList(List<Integer> hasReadList) {
            this.hasReadList = hasReadList;
        }

        public int getOldStatus() {
            return oldStatus;
        }

        public void setOldStatus(int oldStatus) {
            this.oldStatus = oldStatus;
        }

        public boolean isStartUploaded() {
            return startUploaded;
        }

        public void setStartUploaded(boolean startUploaded) {
            this.startUploaded = startUploaded;
        }

        public GetCantReadData getGetCantReadData() {
            return getCantReadData;
        }

        public void setGetCantReadData(GetCantReadData getCantReadData) {
            this.getCantReadData = getCantReadData;
        }

        /**
         * Returns the live AtomicBoolean, not a copy. Callers can use compareAndSet on it, and any
         * change shows in this plan and in the next parcel written from it.
         */
        public AtomicBoolean getAutoTaskFlag() {
            return autoTaskFlag;
        }

        public AtomicBoolean getFailureAnimationFlag() {
            return failureAnimationFlag;
        }

        /**
         * Looks at status alone. hasGetReward and the read counters play no part, so a plan whose
         * totalReadTimes reaches targetReadTimes still returns false until status is set to 3.
         */
        public boolean isComplete() {
            return status == 3;
        }

        /**
         * Copies only logId, openLogId and tam. Title, rewards, counters, status and the client
         * flags stay as they were. task must not be null, because its getters are called directly.
         */
        public void updateData(DistributeReadPlanTask task) {
            logId = task.getLogId();
            openLogId = task.getOpenLogId();
            tam = task.getTam();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(order);
            dest.writeString(logId);
            dest.writeString(openLogId);
            dest.writeString(tam);
            dest.writeString(title);
            dest.writeString(highlight);
            dest.writeString(button);
            dest.writeTypedList(reward);
            dest.writeInt(status);
            dest.writeInt(hasGetReward);
            dest.writeInt(readPlanCountTimes);
            dest.writeInt(readPlanSuccessCountTimes);
            dest.writeInt(targetReadTimes);
            dest.writeInt(totalReadTimes);
            // Pairs with readArrayList in the constructor; changing one to a typed call without
            // the other breaks the read.
            dest.writeList(hasReadList);
            dest.writeInt(oldStatus);
            dest.writeByte((byte) (startUploaded ? 1 : 0));
            dest.writeParcelable(getCantReadData, flags);
            dest.writeByte((byte) (autoTaskFlag.get() ? 1 : 0));
            dest.writeByte((byte) (failureAnimationFlag.get() ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ReadPlan> CREATOR = new Creator<ReadPlan>() {
            @Override
            public ReadPlan createFromParcel(Parcel in) {
                return new ReadPlan(in);
            }

            @Override
            public ReadPlan[] newArray(int size) {
                return new ReadPlan[size];
            }
        };
    }
}
