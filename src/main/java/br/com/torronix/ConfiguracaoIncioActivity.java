/*
 * Tab container that hosts three child activities, general settings, parameters and photos, each
 * launched by its own intent. It opens on the general tab and keeps the screen on while it is
 * displayed.
 */
package br.com.torronix;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TabHost;

public class ConfiguracaoIncioActivity extends TabActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	
    	System.gc();
    	    	
    	setContentView(R.layout.configuracao);
    	setTitle("Configurações");	//Seta o título da Tela
    	
    	TabHost tabHost = getTabHost();
    	
    	//Aba Geral
    	Intent intent =  new Intent().setClass(this, ConfiguracaoGeralActivity.class);
    	TabHost.TabSpec spec  = tabHost.newTabSpec("Geral").setIndicator("Geral").setContent(intent);
    	tabHost.addTab(spec);
    	
    	//Aba Parametros
    	intent =  new Intent().setClass(this, ConfiguracaoParametroActivity.class);
    	spec  = tabHost.newTabSpec("Parametros").setIndicator("Parametros").setContent(intent);
    	tabHost.addTab(spec);
    	
    	//Aba Fotos
    	intent =  new Intent().setClass(this, ConfiguracaoFotosActivity.class);
    	spec  = tabHost.newTabSpec("Fotos").setIndicator("Fotos").setContent(intent);
    	tabHost.addTab(spec);
    	
    	// Index 0 is the first tab added, "Geral".
    	tabHost.setCurrentTab(0);
    	
    	//Manter a tela ligada
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    } //oncreate
    
    @Override
    public void onStop(){
    	
    	super.onStop();
    	
    }
    
    @Override
    public void onDestroy(){
    	
    	super.onDestroy();
    	System.gc();
    	
    }
    
    /**
     * Returns the application context, not this activity.
     */
    public Context context(){
    	return this.getApplicationContext();
    }
    
    @Override
    protected void onResume() {
    	
    	// The returned instance is not kept; the call runs before super.onResume.
    	ATACContext.getInstance();
    	
    	super.onResume();
    }

    
    @Override
    public void onBackPressed(){  
    	
    	// Finishes directly without calling super.onBackPressed.
    	finish();
    }    
    
    @Override
    protected void onPause() {
		 
		super.onPause();
		
	}
    

}
