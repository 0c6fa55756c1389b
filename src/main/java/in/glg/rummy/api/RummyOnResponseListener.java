package in.glg.rummy.api;

/** Callback for one engine reply; the reply is parsed into the response class given here. */
public abstract class RummyOnResponseListener {
    /**
     * This class is handed to the XML persister, and onResponse gets an instance of it.
     */
    private final Class<?> responseClass;

    public RummyOnResponseListener(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    /**
     * Always called on the main thread.
     */
    public abstract void onResponse(Object response);
}
