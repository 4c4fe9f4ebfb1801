/*
 * Keeps a shared registry of open dialogs so they can all be closed at once. Entries are keyed by
 * the object's class name, so registering a second object of the same class replaces the first.
 * reset and destroy both dismiss whatever is still visible, hide the floating ball and drop the
 * registry and the singleton. reset then notifies the exit callback, while destroy also clears the
 * static ball reference and swallows any exception.
 */
package com.garvevo.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;

import com.garvevo.sdk.ui.widget.SuspensionBall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class DialogManager {

	/**实例**/
	public static DialogManager instance;
	/**存储dialogfragment**/
	private static HashMap<String, Object> dialogArray = new HashMap<String, Object>();
	
	/**
	 * Recreates the map when an earlier reset or destroy set it to null, so the next getInstance
	 * call starts with an empty registry.
	 */
	public DialogManager(Context context) {
		if(dialogArray == null)
			dialogArray = new HashMap<String, Object>();
	}
	
	public static DialogManager getInstance(Context context){
		if(instance == null)
			instance = new DialogManager(context);
		return instance;
	}
	
	public void addManager(Object object){
		dialogArray.put(object.getClass().getName(), object);
	}
	
	public void removeDialog(Object object){
		dialogArray.remove(object.getClass().getName());
	}
	
	public void reset(){
		// Walks a copy of the keys. Only an AlertDialog that is showing or a DialogFragment that
		// is not hidden is dismissed; other objects are left as they are.
		Collection<String> keyset= dialogArray.keySet();
		List<String> list = new ArrayList<String>(keyset);
		for(String  name:list){
			Object object = dialogArray.get(name);
			if(object != null){
				if(object instanceof AlertDialog){
					AlertDialog temp = (AlertDialog)object;
					if(temp != null && temp.isShowing())
						temp.dismiss();
				}else if(object instanceof DialogFragment){
					DialogFragment temp = (DialogFragment)object;
					if(temp != null && !temp.isHidden())
						temp.dismiss();
				}
			}
		}
		
		if(SuspensionBall.suspensionBall != null){
			SuspensionBall.suspensionBall.hide();
		}
		
		dialogArray = null;
		instance = null;
		if(CallbackManager.exitCallback != null){
			CallbackManager.exitCallback.logout();
		}
	}
	
	public void destroy(){
		try{
			Collection<String> keyset= dialogArray.keySet();
			List<String> list = new ArrayList<String>(keyset);
			for(String  name:list){
				Object object = dialogArray.get(name);
				if(object != null){
					if(object instanceof AlertDialog){
						AlertDialog temp = (AlertDialog)object;
						if(temp != null && temp.isShowing())
							temp.dismiss();
					}else if(object instanceof DialogFragment){
						DialogFragment temp = (DialogFragment)object;
						if(temp != null && !temp.isHidden())
							temp.dismiss();
					}
				}
			}
			if(SuspensionBall.suspensionBall != null){
				SuspensionBall.suspensionBall.hide();
			}
			dialogArray = null;
			SuspensionBall.suspensionBall = null;
			instance = null;
			System.gc();
		}catch(Exception ex){
			
		}
	}
}
