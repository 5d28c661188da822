/*
 * Holds up to five answer option texts of a rating request, filled by property name through its
 * setters; it has no getters.
 */
package nl.zalnefen.bagelsbeans.models;

/**
 * The answer options of a rating request.
 */
public class Rating {

    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;

    /**
     * A mapper can create the object through this no-argument constructor before calling the
     * setters.
     */
    public Rating() {
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }
}
