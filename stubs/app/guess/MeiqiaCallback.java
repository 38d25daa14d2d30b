// Callback of the Meiqia customer-service init (the SDK's OnInitCallback shape), taken by the
// MQConfig stand-in (stubs/com/meiqia).
package app.guess;

public interface MeiqiaCallback {

    void onFailure(int code, String message);

    void onSuccess(String clientId);
}
