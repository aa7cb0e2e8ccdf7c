// Stand-in for the back end's web pages (product and order pages the app opens in a WebView) and its pictures.
package hkserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Pages {

	/** A reply that is not a JSON envelope. */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Raw html(int status, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
		return new Raw(status, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String row(String k, Object v) {
		return "<p>" + esc(k) + "：" + esc(v) + "</p>";
	}

	/** services/page/{id}: the product page, ?page=detail its details, ?page=comment its ratings. */
	static Raw product(Store st, long id, String page) {
		Store.Service s = st.service(id);
		if (s == null)
			return html(404, "服务不存在", "");
		Store.Model m = st.model(s.modelId);
		if ("comment".equals(page)) {
			List<Store.Order> rated = Store.filter(st.orders, o -> o.serviceId == id && o.score > 0);
			String list = rated.stream().map(o -> "<li>" + "★★★★★".substring(0, o.score) + " " + esc(o.appDetail.replace("\n", " "))
					+ " " + esc(o.comment) + "</li>").collect(Collectors.joining());
			return html(200, s.name + " 评价", rated.isEmpty() ? "<p>暂无评价</p>" : "<ul>" + list + "</ul>");
		}
		if ("detail".equals(page))
			return html(200, s.name + " 详情", "<p>" + esc(m.detail) + "</p>" + m.demand.stream()
					.map(d -> row(String.valueOf(((Map<?, ?>) d).get("key")), ((Map<?, ?>) d).get("values")))
					.collect(Collectors.joining()));
		Store.City c = st.city(s.city);
		return html(200, s.name, "<img src=\"" + s.viewPic + "\" width=\"100%\">" + row("简介", s.summary)
				+ row("价格", "￥" + s.listPrice) + row("城市", c == null ? s.city : c.name) + "<p>" + esc(m.detail) + "</p>");
	}

	/** users/{id}/orders/services/page/{orderServicesId}: the order page. */
	static Raw order(Store.Order o) {
		String state = o.servicesStatus == Store.UNPAID ? "待付款" : o.servicesStatus == Store.CANCELLED ? "已取消" : "已付款，等待派单";
		return html(200, o.serviceName, row("订单号", o.orderNo) + row("订单状态", state) + row("下单时间", o.createTime)
				+ row("服务时间", o.serviceTime) + row("服务地址", o.locAddress) + row("订单金额", "￥" + o.price)
				+ row("应付金额", "￥" + o.payPrice) + (o.score > 0 ? row("评价", o.score + "星 " + o.comment) : ""));
	}

	/** img/{name}: a plain picture in a colour made from its name. */
	static Raw image(String name) throws IOException {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Raw(200, "image/png", out.toByteArray());
	}
}
