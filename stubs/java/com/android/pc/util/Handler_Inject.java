// Stand-in for LoonAndroid's Handler_Inject: binds a fragment's @InjectView fields to the views of its root view.
package com.android.pc.util;

import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;

import java.lang.reflect.Field;

public class Handler_Inject {

	public static void injectFragment(Object fragment, View root) {
		for (Class<?> c = fragment.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				InjectView inject = f.getAnnotation(InjectView.class);
				if (inject == null) {
					continue;
				}
				int id = inject.value() != -1 ? inject.value() : idOf(root, f.getName(), fragment.getClass().getClassLoader());
				View view = root.findViewById(id);
				if (view == null) {
					throw new IllegalStateException("no view " + f.getName() + " in " + fragment.getClass().getName());
				}
				f.setAccessible(true);
				try {
					f.set(fragment, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view instanceof ListView && (inject.down() || inject.pull())) {
					PullToRefreshManager.getInstance().register(fragment, (ListView) view, inject.down(), inject.pull());
				}
			}
		}
	}

	private static int idOf(View root, String name, ClassLoader loader) {
		String rId = root.getContext().getPackageName() + ".R$id";
		try {
			return Class.forName(rId, true, loader).getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no id " + name + " in " + rId, e);
		}
	}
}
