package hkserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Tests only: what the server replacement holds, and the payment provider's "paid" that only a test may give. */
public class ServerState {

	private static Store store(HkServer server) {
		try {
			Field f = HkServer.class.getDeclaredField("st");
			f.setAccessible(true);
			return (Store) f.get(server);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The user's trades, oldest first, as "tradeType/tradeStatus/payType/payAmount/outTradeNo". */
	public static List<String> trades(HkServer server, long userId) {
		Store s = store(server);
		List<String> out = new ArrayList<>();
		synchronized (s) {
			for (Store.Trade t : s.trades)
				if (t.userId == userId)
					out.add(t.tradeType + "/" + t.tradeStatus + "/" + t.payType + "/" + t.payAmount + "/" + t.outTradeNo);
		}
		return out;
	}

	/** Runs the steps while the server answers no call: a call made meanwhile is answered after them. */
	public static void answerAfter(HkServer server, Runnable steps) {
		synchronized (store(server)) {
			steps.run();
		}
	}

	public static List<Map<String, Object>> feedback(HkServer server) {
		Store s = store(server);
		synchronized (s) {
			return new ArrayList<>(s.feedback);
		}
	}

	/**
	 * The payment provider tells the back end that a trade was paid: the trade shows, and a top-up
	 * raises the balance while an order's payment makes the order paid and its coupon used.
	 */
	public static void paid(HkServer server, String outTradeNo) {
		Store s = store(server);
		synchronized (s) {
			for (Store.Trade t : s.trades)
				if (outTradeNo.equals(t.outTradeNo) && t.tradeStatus == 0) {
					t.tradeStatus = t.display = 1;
					t.payTime = t.createTime;
					t.moneyAmount = t.payAmount;
					if (t.tradeType == 2)
						s.users.get((long) t.userId).balance += t.payAmount;
					for (Store.Order o : s.orders)
						if (t.tradeType == 1 && o.orderId == t.orderId) {
							o.orderStatus = o.servicesStatus = Store.PAID;
							Store.Coupon c = s.coupon(s.users.get((long) t.userId), o.couponId);
							if (c != null)
								c.status = 2;
						}
				}
		}
	}
}
