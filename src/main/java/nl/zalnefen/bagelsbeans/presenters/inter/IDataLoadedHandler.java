package nl.zalnefen.bagelsbeans.presenters.inter;

/**
 * Generic load callback typed by the model class T; failures carry only a message.
 */
public interface IDataLoadedHandler<T> {

    /**
     * Notifies listener of successful data load
     *
     * @param data of type T given as the model class
     */
    void onSuccess(T data);

    /**
     * Notifies the listener of invalid data retrieval
     *
     * @param message a message describing why the data loading was invalid
     */
    void onError(String message);
}
