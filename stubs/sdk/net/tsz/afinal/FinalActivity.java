// Stand-in for the afinal library: an Activity that fills @ViewInject fields and binds their click methods.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	/**
	 * Fills the still empty @ViewInject fields declared by the activity's own class with the views
	 * of its window. A view of another type leaves the field empty; a non-empty click name calls
	 * the public method name(View) of that class when the view is clicked.
	 */
	public static void initInjectedView(final Activity activity) {
		View root = activity.getWindow().getDecorView();
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.get(activity) != null) {
					continue;
				}
				View view = root.findViewById(inject.id());
				field.set(activity, view);
				final String click = inject.click();
				if (view != null && click.length() > 0) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								activity.getClass().getDeclaredMethod(click, View.class).invoke(activity, v);
							} catch (InvocationTargetException e) {
								throw new RuntimeException(e.getCause());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
