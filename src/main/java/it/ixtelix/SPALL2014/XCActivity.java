package it.ixtelix.SPALL2014;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;

/**
* Handle Application Lifecycle with extended Activity
*/


public abstract class XCActivity extends BaseGameActivity {

	/**
	 * The stack and its flags are static, so they are shared by every activity of the app and
	 * outlive each instance.
	 */
	private static ArrayList<Intent> stackActvity = new ArrayList<Intent>();
	/**
	 * -1 means the stack is empty; otherwise it is the index of the last intent added.
	 */
	private static int stackPosition = -1;
	private boolean isMain = false;
	private static boolean inBackground;
	private static boolean inChiusura;
	private int actId ; //viewDidLoad();

	public XCActivity(boolean enableDebugLog) {
		super(enableDebugLog);
	}
	
	abstract protected int viewDidLoad() throws Exception;

	abstract protected void viewWillAppear(boolean restart) throws Exception;

	abstract protected void viewWillDisappear();
	
	abstract protected void viewDidAppear();

	abstract protected void viewDidDisappear();

	abstract protected boolean viewBackPressed();

	abstract protected void viewDidUnload();
	
	abstract protected void adViewDidLoad();
	
	abstract public void onPostExecute();
	
	abstract public void onTimeOutExecute();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Errors during creation show a dialog instead of crashing; checked exceptions are only
		// printed.
		try {
			super.onCreate(savedInstanceState);
			actId = viewDidLoad();
			inBackground = false;
		} catch (OutOfMemoryError oom) {
			outOfMemoryAlert("onCreate");
		} catch (java.lang.RuntimeException re) {
			RuntimeExceptionAlert("onCreate");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
			viewWillDisappear();
		} catch (OutOfMemoryError oom) {
			outOfMemoryAlert("onPause");
		}  catch (java.lang.RuntimeException re) {
			RuntimeExceptionAlert("onPause");
		}
	}

	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			reloadLastActivity();
			// inBackground is false on the first resume after creation, so viewWillAppear receives
			// restart=false, then true on later resumes.
			viewWillAppear(inBackground);
			inBackground = true; // Application in Background
		} catch (OutOfMemoryError oom) {
			outOfMemoryAlert("onResume");
		}  catch (java.lang.RuntimeException re) {
			RuntimeExceptionAlert("onResume");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		try {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus) {
				viewDidAppear();
			} else {
				viewDidDisappear();
			}
		} catch (OutOfMemoryError oom) {
			outOfMemoryAlert("onWindowFocusChanged");
		} catch (java.lang.RuntimeException re) {
			RuntimeExceptionAlert("onWindowFocusChanged");
		}
	}

	/**
	 * Esegui operazione di uscita dall'applicazione
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Gestione di intercettazione del back pressed
		boolean superOnBackPressed = viewBackPressed();
		// Clearing inBackground lets the next resume go through reloadLastActivity again.
		inBackground = false;
		if (superOnBackPressed) {
			// Procedi normalmente
			super.onBackPressed();
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		viewDidUnload();
		System.gc();
	}

    /**
	 * Reload the last activity when back to the application
	 * if activity from internal then start the previews activity 
	 * otherwise only restart the last activity
	 * 
	 */
    private void reloadLastActivity() {
    	// This only runs on a fresh resume of an activity started with enablePause true and a
    	// non-empty stack.
    	if (!inBackground && stackPosition != -1 && isMain) {
    		Intent intent;
    		// When this page was closing, its entry is dropped and the previous intent is
    		// restarted; if the stack is now empty nothing is started.
    		if (inChiusura) { // Questa pagine è era in chiusura?
    			// Se si riavvio la precedente 
    			// Rimuovi questa activity dallo stack
    			stackActvity.remove(stackPosition); 
    			// Diminuisco lo stack
    			stackPosition --; 
    			if (stackPosition > -1) {
    				// Faccio ripartire la precedente
    				intent = stackActvity.get(stackPosition);
    				startActivity(intent);
    			}
    		} else {
    			// Pagina chiamata internamente
    			// Carico l'ultima activity richiamata
    			intent = stackActvity.get(stackPosition);
    			startActivity(intent);
    		}
    		inChiusura = false;
    	}
    }
	
    public int getActId() {
    	return actId;
    }
    
    /**
	 * Carica un'activity con l'intent passato come parametro
     * senza l'aggiunta di questa activity alla stack list
     * 
     * @param intent  intento da chiamare
	 * 
	 */
	public void startActivityIntent(Intent intent) {
        startActivity(intent);
	}

	/**
	 * Start all'interno dell'App di una nuova Activity.
	 * 
	 * @param intent parametro da passare all'activity
	 * @param enablePause valore memorizzato in isMain
	 * @param forResultActivity -1 normal start or cod > -1 startAvtivityForResult
	 * 
	 */
	public void startXCActivity(Intent intent, boolean enablePause, int forResultActivity) {
        this.isMain = enablePause;
        inChiusura = false;
		// Se la stack vuota aggiungo l'intent
		if (stackPosition == -1) {
			// On an empty stack the intent is started right away; otherwise it is only queued and
			// this activity finishes, leaving reloadLastActivity to start it on the next resume.
			stackPosition ++;
			stackActvity.add(intent);
			if (forResultActivity == -1) {
				startActivity(intent);
			} else {
				// A value above -1 is used as the request code.
				startActivityForResult(intent,forResultActivity);
			}	
		} else {
			stackPosition ++;
			stackActvity.add(intent);
			inBackground = false;
			finish();  // la chiudo subito
		}
	}
	
	/**
	 * Ferma l'activity
	 * 
	 */
	public void finishActivity() {
		// Pagine richiamate dall'App
			finish();
			// The flags are set after finish(), before any resume, so reloadLastActivity sees this
			// page as closing.
			inBackground = false;
			inChiusura = true;
	}

	/**
	 * Visualizza popup memoria esaurita
	 * 
	 * @param methodName nome del metodo nel quale si e' verificato l'errore
	 */
	private void outOfMemoryAlert(String methodName) {
		Log.e("RIFRA", "outOfMemoryAlert --- " + methodName);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.OutOfMemoryErrorTitle);
		alertDialogBuilder.setMessage(R.string.OutOfMemoryErrorMess);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finishActivity();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// Exit COMMAND
		alertDialog.show();
	}

	
	
	/**
	 * Visualizza popup eccezione
	 * 
	 * @param methodName nome del metodo nel quale si e' verificato l'errore
	 */
	private void RuntimeExceptionAlert(String methodName) {
		Log.e("RIFRA", "RuntimeExceptionAlert --- " + methodName);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The out-of-memory texts are reused here for runtime exceptions.
		alertDialogBuilder.setTitle(R.string.OutOfMemoryErrorTitle);
		alertDialogBuilder.setMessage(R.string.OutOfMemoryErrorMess);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finishActivity();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// Exit COMMAND
		alertDialog.show();

	}

}
