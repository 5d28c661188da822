package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The dashboard schedule of a store (stores/<key>/dashboardSchedule). The app reads none of its values.
 * Unknown JSON keys are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StoreScheduleModel extends MyBaseModel implements Serializable {

    public StoreScheduleModel() {
    }
}
