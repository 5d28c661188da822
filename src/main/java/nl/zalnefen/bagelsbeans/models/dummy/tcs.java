package nl.zalnefen.bagelsbeans.models.dummy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The member's credit node, Members/<uid>/tcs. Unknown JSON keys are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class tcs {

    private Double currentBalance;

    public tcs() {
    }

    /**
     * Null until a balance is set or read.
     */
    public Double getCurrentBalance() {
        return currentBalance;
    }

    /**
     * Takes a double, so a Long balance from the database is unboxed and widened.
     */
    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }
}
