/*
 * Wraps an AlertDialog.Builder in a fluent API where each setter returns this, so a dialog can be
 * configured in one chain and then shown. The constructor installs an OK button that dismisses the
 * dialog and then runs the Runnable stored by then; a later setPositiveButton call replaces that
 * button and its listener.
 */
package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox{
	private Runnable action;
	private AlertDialog.Builder dialog;
	public MessageBox(Activity parent){
		dialog=new AlertDialog.Builder(parent);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				// action is read when the button is clicked, so a Runnable set by then after
				// construction, or even after show, still takes effect; with none set the click
				// only dismisses.
				if(action!=null){
					action.run();
				}
			}
		});
	}
	public MessageBox setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}
	public MessageBox withMessage(String s){
		dialog.setMessage(s);
		return this;
	}

	/**
	 * Falls back to the string resource when s is null, letting callers pass optional text with a
	 * default.
	 */
	public MessageBox withMessage(String s, int resId){
		if (s == null) {
			return withMessage(resId);
		}
		dialog.setMessage(s);
		return this;
	}
	public MessageBox withMessage(int resId){
		dialog.setMessage(resId);
		return this;
	}
	public MessageBox then(Runnable runnable){
		action=runnable;
		return this;
	}
	/**
	 * Each call builds and displays a new dialog from the builder's current settings.
	 */
	public AlertDialog show(){
		return dialog.show();
	}

	public MessageBox setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}

	public MessageBox setPositiveButton(String text, final Runnable runnable){
		dialog.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				if(runnable!=null){
					runnable.run();
				}
			}
		});
		return this;
	}
	public MessageBox setNegativeButton(String text, final Runnable runnable){
		dialog.setNegativeButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				if(runnable!=null){
					runnable.run();
				}
			}
		});
		return this;
	}
	public MessageBox setNeutralButton(String text, final Runnable runnable){
		dialog.setNeutralButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				if(runnable!=null){
					runnable.run();
				}
			}
		});
		return this;
	}

}
