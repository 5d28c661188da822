/*
 * Serializable holder for one reward entry: header text, price, image, body and key.
 */
package nl.zalnefen.bagelsbeans.models;

import java.io.Serializable;

public class Rewards implements Serializable {

    private String mKey;
    private String mHeaderText;
    private Long mPrice;
    private String mImage;
    private String mBody;

    /**
     * The only constructor, so every reward gets all five values at creation; key has a getter but
     * no setter and stays fixed afterwards, and price is a boxed Long that may be null.
     */
    public Rewards(String headerText, Long price, String image, String body, String key) {
        mHeaderText = headerText;
        mPrice = price;
        mImage = image;
        mBody = body;
        mKey = key;
    }

    public String getKey(){
        return mKey;
    }

    public String getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(String mHeaderText) {
        this.mHeaderText = mHeaderText;
    }

    public Long getPrice() {
        return mPrice;
    }

    public void setPrice(Long mPrice) {
        this.mPrice = mPrice;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }
}
