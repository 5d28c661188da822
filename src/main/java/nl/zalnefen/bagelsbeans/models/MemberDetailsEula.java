/*
 * Serializable holder for a member's EULA acceptance: an acceptance moment as a Long, a file link
 * and an accepted flag.
 */
package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Jackson skips unknown JSON properties when reading and omits null or empty values when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class MemberDetailsEula implements Serializable {

    private Long acceptDate;
    private String acceptFileLink;
    private boolean accepted;


    public MemberDetailsEula() {
    }

    /**
     * Jackson names properties from the public accessors, so these two are seen as date and
     * filelink, not by their field names.
     */
    public Long getDate() {
        return acceptDate;
    }

    public void setDate(Long acceptDate) {
        this.acceptDate = acceptDate;
    }

    public String getFilelink() {
        return acceptFileLink;
    }

    public void setFilelink(String acceptFileLink) {
        this.acceptFileLink = acceptFileLink;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

}
