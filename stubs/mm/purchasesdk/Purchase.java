// Stand-in for the billing SDK: init answers a second later on the main looper, as the SDK takes
// time to reach its server, and every order answers unpaid, also later on the main looper.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Purchase {
	private static final int INIT_OK = 100;
	private static final int NOT_PAID = 401;
	private static final Purchase mPurchase = new Purchase();

	public static Purchase getInstance() {
		return mPurchase;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		}, 1000);
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		Log.d("Purchase", "order " + paycode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				listener.onBillingFinish(NOT_PAID, null);
			}
		});
	}
}
