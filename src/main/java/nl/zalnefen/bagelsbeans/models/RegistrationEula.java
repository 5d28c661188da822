package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * An agreement version, EULA/<key>: its document is at file.url. Unknown JSON keys are skipped on
 * read; null or empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class RegistrationEula {

    private EulaFile file;

    public RegistrationEula() {
    }

    /**
     * Null when the record has no file.
     */
    public EulaFile getFile() {
        return file;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class EulaFile {

        private String url;

        public EulaFile() {
        }

        public String getUrl() {
            return url;
        }
    }
}
