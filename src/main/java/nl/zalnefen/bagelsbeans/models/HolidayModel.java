/*
 * Plain pair of display strings, a day text and a time text, set in the constructor and
 * replaceable through setters; unlike most models here it is not Serializable.
 */
package nl.zalnefen.bagelsbeans.models;

public class HolidayModel {

    private String mDayText;
    private String mTimeText;

    public HolidayModel(String dayText, String timeText){
        mDayText = dayText;
        mTimeText = timeText;
    }

    public String getDayText() {
        return mDayText;
    }

    public void setDayText(String mDayText) {
        this.mDayText = mDayText;
    }

    public String getTimeText() {
        return mTimeText;
    }

    public void setTimeText(String mTimeText) {
        this.mTimeText = mTimeText;
    }
}
