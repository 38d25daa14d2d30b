package app.guess;

import android.app.Activity;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.bralazo.guess.home.me.withdraw.WithdrawSuccessEntity;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Direct withdrawal of a small amount (up to 1 yuan), without the WeChat withdraw screen.
 */
public class WithdrawHelper {

    private static final String TAG = "WithdrawHelper";

    /**
     * POSTs {yid, amount, tx_type} to the withdraw path (tx_type picks the denomination among
     * those of that amount; empty, the amount alone picks it). On code 1 the balance and the "me" tab's
     * denominations reload and the success dialog shows data (a WithdrawSuccessEntity) on the
     * activity. Any other code, or a transport error, shows a toast; the server checks the
     * balance.
     */
    public static void startWithdraw(Activity activity, double amount, String txType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("yid", UserAccount.getInstance().getYid());
        map.put("amount", String.valueOf(amount));
        map.put("tx_type", txType);
        String body = new Gson().toJson(map);
        if (RemoteConfig.isEncrypt) {
            body = AesUtils.encrypt(body);
        }
        RetrofitHttpManager.post("https://api.guess.example/withdraw/submit")
                .params("business_data", body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.log(TAG, "withdraw " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("code") != 1) {
                                ToastUtils.show(BaseApplication.getContext(), object.optString("msg", "提现失败，请重试"), Toast.LENGTH_SHORT);
                                return;
                            }
                            UserAccount.getInstance().refreshUserInfo();
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                            WithdrawSuccessEntity entity = new Gson().fromJson(object.getJSONObject("data").toString(), WithdrawSuccessEntity.class);
                            if (activity != null && !activity.isFinishing()) {
                                DialogHelper.createWithdrawSuccessDialog(activity, entity);
                            }
                        } catch (Exception e) {
                            Logger.log(TAG, "withdraw parse " + e);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(BaseApplication.getContext(), "提现失败，请检查网络", Toast.LENGTH_SHORT);
                    }
                });
    }
}
