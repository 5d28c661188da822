package nl.zalnefen.bagelsbeans.models;

import java.io.Serializable;

/**
 * Base of the database models. Holds the key a model is known by (e.g. "Offers/<id>"), which is
 * set after mapping, since the node's own key is not part of its value.
 */
public abstract class MyBaseModel implements Serializable {

    protected String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
