/*
 * Runs a 3D alien-hunting game on the min3d renderer. It loads house, player and alien models,
 * reads each stage's alien paths and obstacle boxes from text assets, and steps the game every
 * frame: updateScene handles movement and alien AI, and onUpdateScene handles the HUD, health and
 * stage end. Scene children are found by position through getCharactersIndex, and headings,
 * tracked, shot, state and alien_health are indexed by that child index. Firing picks the lined-up
 * alien with getTarget and counts hits in reducealienHealth, which scores each kill and saves a
 * snapshot. Snapshots are colon-separated strings kept in SharedPreferences and restored by
 * applySnapshot.
 */
package com.veltelix.alienhunt3d;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.apptutti.sdk.ApptuttiSDK;
import com.apptutti.sdk.IAdsListener;
import com.apptutti.sdk.IInitListener;
import com.apptutti.sdk.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3d;
import min3d.core.Object3dContainer;
import min3d.core.RendererActivity;
import min3d.parser.IParser;
import min3d.parser.Parser;
import min3d.vos.Light;
import min3d.vos.Number3d;

/**
 * Game state lives in these fields. The per-child arrays are sized in load_stage after initScene
 * has added every child. The stage tables detect_distance and no_allotted are read at stage_number
 * - 1.
 */
public class AlienHunt3D extends RendererActivity implements View.OnTouchListener{
	String apppswd;
	public Object3dContainer house1;
	public Object3dContainer house2;
	public Object3dContainer house3;
	public Object3dContainer house4;
	public Object3dContainer house5;
	public Object3dContainer house6;
	public Object3dContainer house7;
	/**
	 * Templates parsed in load_models. The scene holds only their clones in aliens1, aliens2 and
	 * aliens3, never these objects.
	 */
	public Object3dContainer alien1;
	public Object3dContainer alien2;
	public Object3dContainer alien3;
	/**
	 * Per child index, true once reducealienHealth has killed that alien. moveAliens does not move
	 * shot aliens, but they still hold a path slot.
	 */
	public boolean[] shot;
	/**
	 * Nine clones of alien1, run by moveAliens with AI type 1. aliens2 (eight clones) use type 2
	 * and aliens3 (eight clones) use type 3.
	 */
	public Object3dContainer[] aliens1;
	public Object3dContainer[] aliens2;
public Object3dContainer[] aliens3;
/**
 * Current point index on each path. moveAliens and getNewSpot index it by path number, while
 * load_stage sizes it and initialise_variables resets it by child count.
 */
public int[] spot;
/**
 * Per-child heading in degrees, written by moveCharacterToSpot and read by detect and
 * check_for_collision.
 */
private float[] headings;
/**
 * Per child, true while an alien walks toward its current path point. When it is false,
 * updateAlien calls getNewSpot to advance the path.
 */
boolean[] tracked;
AlertDialog.Builder alertDialogBuilder = null;
AlertDialog alertDialog = null;
/**
 * Height of the vertical window above an alien's y. The aim height from getZDisp must fall inside
 * this window for a hit.
 */
private float alien_height = 3f;
/**
 * Horizontal distance kept between the camera and the man. loadUpAll and load_models set it to 7.
 */
private float cameraDistance;
/**
 * Height above the man that the camera looks at. It is also the base height in getZDisp and the
 * reference for the shot animation thresholds.
 */
float targety = 9f;
TextView mainText;
float xpos;
	float ypos;
 private float angleZ;
	private Light mylight;
    private IParser parser;
    boolean isRunning = false;
     String currentScreen = "";
     AnimationObject3d man;
     /**
      * Divisor for drag distances in onTouch. Saving the settings sets it to 200 minus the doubled
      * slider value, so a larger value turns more slowly.
      */
     private float sensitivity = 75f;
     /**
      * The man's heading in degrees. A forward step adds speed * cos to x and subtracts speed *
      * sin from z.
      */
     public float mainAngle = 0f;
     private float touchTurnUp;
   String redText = "";
  /**
   * One row per box: x1, x2, z1, z2, sorted into min and max order after loading. The last row is
   * the stage's outer boundary.
   */
  public float[][] obstacles;
int interst_count = 0;
public float[][][] obstacles2;
private float yfactor = 0f;

/**
 * Step length per frame for the man and for aliens moved with effect 0. check_for_collision probes
 * 2 and 5 times this distance ahead.
 */
private float speed = 0.4f;
private float touchTurn;
/**
 * Ambient light colour that updateScene applies every frame. An alert type 1 alien sets it to a
 * pure colour, and releasing the lock sets it back to 255.
 */
short red = 0xFF;
short alpha = 0xFF;
short green = 0xFF;
short blue = 0xFF;
/**
 * Each flag is true while its direction button is held. updateScene moves the man once per frame
 * for each set flag.
 */
boolean frontd = false;
boolean backd = false;
boolean leftd = false;
boolean rightd = false;
boolean turnleftd = false;
boolean turnrightd = false;
/**
 * Starts true. While set, updateScene moves nothing and onUpdateScene keeps the pause message
 * showing.
 */
boolean gamePaused = true;
int oldpoints = 0;
/**
 * Path data indexed as [path][point][0 for x, 1 for z], filled by loadMovablePoints.
 */
private float[][][] movablePoints;
/**
 * Index of the last point on a path. getNewSpot wraps spot back to 0 after it.
 */
int noOfPoints = 0;
/**
 * Step length that moveCharacterToSpot uses when effect is not 0.
 */
private float speed2 = 0.55f;
MapDraw map;
boolean gameStarted = false;
int stage_number = 1;
/**
 * The player's twelve health segments, each holding 0 to 2 hits. reduceMyHealth fills them in
 * order.
 */
int[] my_health;
/**
 * Per child, "invisible", "normal" or "alert". Only aliens that are not invisible take paths, are
 * placed, or count toward proximity damage.
 */
String[] state;
/**
 * Four hit segments per child, each 0 to 2. The ninth hit on an alien kills it.
 */
int[][] alien_health;
MediaPlayer mp;
  MediaPlayer mp2;
  MediaPlayer mp3;
  boolean internet = false;
  boolean allshot = false;
  /**
   * Counts shots fired. Every fourth shot costs the player a health segment through reduceHealth.
   */
  int reducehealthcount = 0;
  /**
   * Child index of the alien whose tint holds the light, or -1 when none does.
   */
  int locked = -1;
  /**
   * Kills in the current stage. onUpdateScene ends the stage when this reaches no_allotted for the
   * stage.
   */
  int shotaliens = 0;
  boolean health = true;
  int reduce_count = 0;
  /**
   * Sight radius per stage, indexed by stage_number - 1. Half of this radius is the range at which
   * a visible alien wears down the player's health.
   */
  float[] detect_distance = {20f, 22f, 24f, 26f, 28f, 30f,32f,34f, 36f, 38f, 40f,42f,44f,46f,48f};
  /**
   * Kills needed per stage. loadActors overwrites the entry for the stage it loads, so these
   * starting values apply only to stages never loaded.
   */
  int[] no_allotted = {7, 150, 120, 130, 100, 150, 130, 120, 130, 130, 120, 120, 110, 100, 100};
  /**
   * Set by updateScene after enough frames. The continue flow ignores start taps until it is set.
   */
  boolean fully_loaded = false;
  int load_count = 0;
    /**
     * Decimal digits of the score, from ten-thousands down to units. allocatePoints and setPoints
     * keep each in 0 to 9, except that tenthousands3 grows past 9.
     */
    public int tenthousands3 = 0;
	public int thousands3 = 0;
	public int hundreds3 = 0;
	public int tens3 = 0;
	public int units3 = 0;
/**
 * Counts presses whose step was blocked. From 3 up, move_character creeps through obstacles and
 * onUpdateScene starts taking health.
 */
int pass_count = 0;
String appuser;
 Handler handler;
boolean confirmStat = false;
 String saveString = null;
 /**
  * The snapshot string most recently built by a save method or loaded by loadPauseSnapshot or
  * loadKillSnapshot. applySnapshot is always given this field.
  */
 String progress = null;
 
 /**
  * Called only through checkInternet. The result decides whether a near target switches the
  * crosshair image in getTarget.
  */
 private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    // if no network is available networkInfo will be null, otherwise check if we are connected
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	        return true;
	    } 
	    return false;
	}
 
 
  /**
   * One AI tick for every alien. count is shared by all three loops and grows for each alien that
   * is not invisible, shot or not, so visible aliens take paths 0, 1, 2 and so on in group order.
   * Once count reaches the number of paths, the current alien and every later one is parked at y
   * -20 and marked invisible. Because this test runs after the increment, the alien on the last
   * path is parked too. Example: 5 paths and 9 normal aliens1 leave paths 0 to 3 walking and
   * aliens 4 to 8 parked.
   */
  public void moveAliens(){
	  int count = 0;
	for (int i = 0; i <= aliens1.length -1; i++){
		try {
	    	if (!state[getCharactersIndex(aliens1[i])].equals("invisible")){
	    		if (!shot[getCharactersIndex(aliens1[i])]){
	    		if (count < movablePoints.length){
	    		// (x, z) is the alien's current point on its own path. The last argument is the AI
	    		// type that updateAlien acts on when the alien is alert.
	    		updateAlien(aliens1[i], count, movablePoints[count][spot[count]][0], movablePoints[count][spot[count]][1], 1);
	    		}
	    		}
	    		count++;
	    	}
		}
		catch (Exception e){
			// A lookup that returns -1, or any other failure, is logged and the alien is skipped
			// for this tick. The parking test below still runs.
			Log.d("AlienHunt", e.getMessage());
	    	
	    }
		
		    if (count >= movablePoints.length){
		       aliens1[i].position().y = -20f;
		        state[getCharactersIndex(aliens1[i])]  = "invisible";
		      }
	}
	
	
		// count carries over from the first loop, so aliens2 take the paths after those used by
		// aliens1.
		for (int i = 0; i <= aliens2.length -1; i++){
			try {
			if (!state[getCharactersIndex(aliens2[i])].equals("invisible")){
				if (!shot[getCharactersIndex(aliens2[i])]){
				if (count < movablePoints.length){
				updateAlien(aliens2[i], count, movablePoints[count][spot[count]][0], movablePoints[count][spot[count]][1], 2);
				}
				}
				count++;
			}
			}
			catch (Exception e){Log.d("AlienHunt", e.getMessage());
	    	}
			if (count >= movablePoints.length){
			       aliens2[i].position().y = -20f;
			        state[getCharactersIndex(aliens2[i])]  = "invisible";
			      }
			
		}
		
		
	  
		// aliens3 follow and use whatever paths are left.
		for (int i = 0; i <= aliens3.length -1; i++){
			try {
			if (!state[getCharactersIndex(aliens3[i])].equals("invisible")){
				if (!shot[getCharactersIndex(aliens3[i])]){
				if (count < movablePoints.length){
				updateAlien(aliens3[i], count, movablePoints[count][spot[count]][0], movablePoints[count][spot[count]][1], 3);
				}
				}
				count++;
			}
			}
			catch (Exception e){
				Log.d("AlienHunt", e.getMessage());
	    	
	    }
			if (count >= movablePoints.length){
			       aliens3[i].position().y = -20f;
			        state[getCharactersIndex(aliens3[i])]  = "invisible";
			      }
	}
	
  }
    
   
   
    /**
     * Adds mypoints one at a time through allocatePoints, so the digit images are redrawn once per
     * point. A kill worth 67 points runs allocatePoints 67 times. Zero adds nothing, and the count
     * is expected to be zero or more.
     */
    public void addPoints(int mypoints){
    	int count = 0;
    	while (count !=mypoints){
    		allocatePoints();
    		count++;
    	}
    }
   
    /**
     * Adds one point to the five-digit counter. The carry tests run from the highest digit down,
     * before any digit changes, and each carried digit is set to -1 so that the carry from the
     * digit below lifts it back to 0.
     */
    public void allocatePoints(){
   	
       	// At 9999 the thousands digit rolls into tenthousands3, which has no carry of its own.
       	// Past 99999 that digit grows beyond 9, and set_digit draws nothing for it.
       	if ((thousands3 == 9 )&& (hundreds3 == 9) && (tens3 == 9) && (units3 == 9)){
       		thousands3 =  - 1;
       		tenthousands3++;
       		}
       	if ((hundreds3 == 9) && (tens3 == 9) && (units3 == 9)){
       		hundreds3 =  - 1;
       		thousands3++;
       		}
       	
       	if ((tens3 == 9) && (units3 == 9)){
       		tens3 =  - 1;
       		hundreds3++;
       		}
       	if (units3 == 9){
       		units3 =  - 1;
       		tens3++;
       		}
       	
       	// Example 1999. The hundreds test sets hundreds to -1 and thousands to 2. The tens test
       	// sets tens to -1 and hundreds to 0. The units test sets units to -1 and tens to 0. This
       	// increment then makes units 0, giving 2000.
       	units3++;
       
        // All five digit images are redrawn, then blankOutZeroes replaces the leading zeros with
        // the blank image.
        ImageView digit = (ImageView) findViewById(R.id.x35);
        set_digit(digit,units3);
        digit =(ImageView) findViewById(R.id.x34);
          
       set_digit(digit,tens3);
       digit =(ImageView) findViewById(R.id.x33);
      
       set_digit(digit,hundreds3);
       digit =(ImageView) findViewById(R.id.x32);
      
       set_digit(digit,thousands3);
       digit =(ImageView) findViewById(R.id.x31);
      
       set_digit(digit,tenthousands3);
       
       blankOutZeroes();
       
       }
   
    /**
     * Runs the ad SDK's exit flow when the SDK reports that it supports "exit".
     */
    public void apptutti_exit(){
         if (ApptuttiSDK.getInstance().isSupport("exit")){
              ApptuttiSDK.getInstance().exit();
    }
    else{apptutti_exit();}
         }

    /**
     * Blanks each leading-zero digit, judged from the total returned by getPoints. Example 42: the
     * hundreds, thousands and ten-thousands images are blanked, leaving 4 and 2. A total of 0
     * blanks all five digits, units included. onUpdateScene calls this every frame, so digits
     * drawn by setPoints lose their leading zeros on the next frame.
     */
    public void blankOutZeroes(){
      if (getPoints() == 0){
          ImageView digit = (ImageView) findViewById(R.id.x35);
          digit.setImageResource(R.drawable.xx);
    		
    		}
      if (getPoints() < 10){
    		
    		ImageView digit = (ImageView) findViewById(R.id.x34);
            digit.setImageResource(R.drawable.xx);
    		}
    	if (getPoints() < 100){
    		
    		ImageView digit = (ImageView) findViewById(R.id.x33);
            digit.setImageResource(R.drawable.xx);
    		}
    	
    	if (getPoints() < 1000){
    		
    		ImageView digit = (ImageView) findViewById(R.id.x32);
            digit.setImageResource(R.drawable.xx);
    		}
    	
    	if (getPoints() < 10000){
    		
    		ImageView digit = (ImageView) findViewById(R.id.x31);
            digit.setImageResource(R.drawable.xx);
    		}
    	
	}
    
    /**
     * A kill scores the 3D distance from the man to the object, truncated to an int.
     * reducealienHealth calls this after it has moved the dead alien to (40, -20, 50).
     */
    public int calculatePoints(Object3d object){
    	return (int) getDistance3DBetween(man,object);
    }
    
  /**
   * Asks the ad SDK for an interstitial. Callers are the pause tap, the end of a stage, the
   * restart choice after failure, and setView when it opens the exit panel.
   */
  public void call_interstitial_apptutti(){
	        ApptuttiSDK.getInstance().interstitialAd();
	    }
	    
	    /**
	     * Puts the GL view into its holder, routes drags on the holder to onTouch and wires the
	     * pause button. A tap while the game runs shows an interstitial and the pause message;
	     * tapping the message resumes only when a pause snapshot is stored. A tap while paused
	     * applies and clears any stored pause snapshot and resumes either way. A long press pauses
	     * and returns to the main menu.
	     */
	    public void call_up_scene(){
	    LinearLayout holder = (LinearLayout) findViewById(R.id.scene1Holder);
	    holder.addView(_glSurfaceView);	
	    holder.setOnTouchListener(this);
	    ImageView pause = (ImageView) findViewById(R.id.paused);
	    pause.setOnClickListener(new View.OnClickListener() {
	    	
	        @Override
	        public void onClick(View v) {
	        	if (gamePaused == false){
	        		
	        		call_interstitial_apptutti();
	        		
	        		gamePaused = true;
	        		TextView countdown = (TextView) findViewById(R.id.countdown);
	        			countdown.setVisibility(View.VISIBLE);
	        		
	        		countdown.setText("游戏暂停");
	        		countdown.setOnClickListener(new View.OnClickListener() {
	        	    	
                     @Override
                     public void onClick(View v) {
                    	 // loadPauseSnapshot copies the stored string into progress as a side
                    	 // effect, and applySnapshot reads that field. The second call repeats the
                    	 // same load.
                    	 if (loadPauseSnapshot() != null){
            		    		 loadPauseSnapshot();
            		    		 try {
      	         		    	 applySnapshot(progress);
      	         		         }
      	         		    	
      	         		    	   catch (Exception e){
      	         		    	          	   }
      	         		   

                    		    // Clearing the snapshot keeps it from being applied again on a
                    		    // later resume.
                    		    removePauseSnapshot();
                    		 
                    		 gamePaused = false;
                    	     findViewById(R.id.countdown).setVisibility(View.INVISIBLE);
            		    }
                     }
	        		});
	        	}
	        	else{
	        		// Same restore as the pause message handler, except that the game resumes here
	        		// even when nothing is stored.
	        		if (loadPauseSnapshot() != null){
		    		 loadPauseSnapshot();
		    		 try {
           		    	 applySnapshot(progress);
           		         }
           		    	
           		    	   catch (Exception e){
           		    	          	   }

		    		removePauseSnapshot();
		    	    }
	        		gamePaused = false;
	        		findViewById(R.id.countdown).setVisibility(View.INVISIBLE);
	        	}
	        }
	         });
	    
// Long press pauses without an ad and leaves the game for the main menu. The pause message is
// armed the same way as for a tap, so resuming still needs a stored snapshot.
pause.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
        	gamePaused = true;
        	TextView countdown = (TextView) findViewById(R.id.countdown);
        		countdown.setVisibility(View.VISIBLE);
        	
        		countdown.setText("游戏暂停");
        		countdown.setOnClickListener(new View.OnClickListener() {
        	    	
                     @Override
                     public void onClick(View v) {
                    	 if (loadPauseSnapshot() != null){
            		    		 loadPauseSnapshot();
            		    		 
            		    		 try {
      	         		    	 applySnapshot(progress);
      	         		         }
      	         		    	
      	         		    	   catch (Exception e){
      	         		    	          	   }

                    		    removePauseSnapshot();
                    		 
                    		 gamePaused = false;
                    	     findViewById(R.id.countdown).setVisibility(View.INVISIBLE);
            		    }
                     }
        		});
        	
        	setView("mainInterface");
        	return true;
        }
         });

// The direction and fire buttons are wired once here, when onCreate builds the scene view.
setUpControls();

}

	    /**
	     * Plays a rewarded video. Only onAdsComplete acts: it rebuilds the current stage with the
	     * start button armed, then applies progress, the last snapshot built or loaded, so play
	     * resumes from that point.
	     */
	    public void call_video_apptutti(){
	        ApptuttiSDK.getInstance().rewardedVideoAd(
	            new IAdsListener(){
	                    @Override
	                    public void onAdsLoaded(){
	                    }
	                    @Override
	            public void onAdsComplete(){
                            				// loadUpAll must run first. It resets every per-child
                            				// array, and applySnapshot then writes the saved
                            				// values over them.
                            				loadUpAll(stage_number, true);
                            				try {
                    								applySnapshot(progress);
                                             }
                                            
                                               catch (Exception e){
                                                      	           
                                               }
                                        
	                    }});
	        }
	    
	    /**
	     * True for any index that differs from the ones the man and the seven houses resolve to,
	     * including parked and invisible aliens. Those eight indexes are found by position on
	     * every call, so each test runs eight full lookups.
	     */
	    public boolean isAlienIndex(int index){
	    	boolean isAlien = true;
	        if (index == getCharactersIndex(man)){
	        	isAlien = false;
	        }
	        else if (index == getCharactersIndex(house1)){
	        	isAlien = false;
	        }
	        else if (index == getCharactersIndex(house2)){
	        	isAlien = false;
	        }
	        else if (index == getCharactersIndex(house3)){
	        	isAlien = false;
	        }
	        
	        else if (index == getCharactersIndex(house4)){
	        	isAlien = false;
	        }
	        else if (index == getCharactersIndex(house5)){
	        	isAlien = false;
	        }
	        else if (index == getCharactersIndex(house6)){
	        	isAlien = false;
	        }
	        else if (index == getCharactersIndex(house7)){
	        	isAlien = false;
	        }
	        
	        return isAlien;
	    	
	    }
	    
	    public void checkInternet(){
	    	internet = isNetworkAvailable();
	    }
	    
	    //checks if draw from first vector to second vector intersects obstacle
	     public boolean checkIntersect(Object3d char1, Object3d char2){
	    	int count = 0;
	    	boolean blocked = false;
	    	// Every row except the last, the outer boundary, is tested, and the first blocking box
	    	// ends the search. Each row is also re-sorted in place so that [0] <= [1] and [2] <=
	    	// [3].
	    	while(count <= obstacles.length - 2){
	    		if (obstacles[count][0] > obstacles[count][1]){
	    			float current = obstacles[count][0];
	    			obstacles[count][0] = obstacles[count][1];
	    			obstacles[count][1] = current;
	    		}
	    		
	    		if (obstacles[count][2] > obstacles[count][3]){
	    			float current = obstacles[count][2];
	    			obstacles[count][2] = obstacles[count][3];
	    			obstacles[count][3] = current;
	    		}
	    		
	    		// The a pair joins corners (x1, z2) and (x2, z1), and the b pair joins (x1, z1)
	    		// and (x2, z2). Each pair spans the box as seen from char1 and is sorted so that
	    		// box1 holds the smaller angle.
	    		double box1a = getAngleToPoint(char1,obstacles[count][0],obstacles[count][3]);
	    		double box2a = getAngleToPoint(char1,obstacles[count][1], obstacles[count][2]);
	    		double box1b = getAngleToPoint(char1,obstacles[count][0],obstacles[count][2]);
	    		double box2b = getAngleToPoint(char1,obstacles[count][1],obstacles[count][3]);
	    		double targetAngle = getAngleTo(char1,char2);
	    		
	    		if (box1a > box2a){
	    			double current = box1a;
	    			box1a = box2a;
	    			box2a = current;
	    		}
	    		
	    		if (box1b > box2b){
	    			double current = box1b;
	    			box1b = box2b;
	    			box2b = current;
	    		}
	    		
	    		
	    	// These angles come from atan and lie in (-90, 90), where sin rises with the angle.
	    	// The test therefore asks whether the target's direction lies strictly between two
	    	// corner directions and the target is farther away than the box centre. Example: char1
	    	// at (0, 0), a box spanning x 4 to 6 and z -1 to 1, and a target at (10, 0.5). The
	    	// corners are at -9.46 and 14.04 degrees, the target is at 2.86, and the target is
	    	// 10.01 away against 5 to the centre, so the line is blocked.
	    	if ((box1a < 90 && box2a < 90 && targetAngle < 90) || (box1a > 270 && box1a < 360 && box2a > 270 && box2a < 360 && targetAngle > 270 && targetAngle < 360)){
	    		if (getDistanceBetween(char1, char2) > getDistanceToPoint(char1,(obstacles[count][0] + obstacles[count][1])/2, (obstacles[count][2] + obstacles[count][3])/2)){
	    		if  (	Math.sin(Math.toRadians(targetAngle))  > Math.sin(Math.toRadians(box1a)) &&  Math.sin(Math.toRadians(targetAngle))  < Math.sin(Math.toRadians(box2a))){
	    			blocked = true;
	    			break;
	    		}
	    		}
	    		}
	    	if (	(box1b < 90 && box2b < 90 && targetAngle < 90) || (box1b > 270 && box1b < 360 && box2b > 270 && box2b < 360 && targetAngle > 270 && targetAngle < 360) ){
	    		if (getDistanceBetween(char1, char2) > getDistanceToPoint(char1,(obstacles[count][0] + obstacles[count][1])/2, (obstacles[count][2] + obstacles[count][3])/2)){
	    		if (Math.sin(Math.toRadians(targetAngle))  > Math.sin(Math.toRadians(box1b)) &&  Math.sin(Math.toRadians(targetAngle))  < Math.sin(Math.toRadians(box2b))){
	    			blocked = true;
	    			break;
	    		}
	    		}
	    		}
	    	if ((box1a > 90 && box1a < 180 && box2a > 90 && box2a < 180 && targetAngle > 90 && targetAngle < 180) ||  (box1a > 180 && box1a < 270 && box2a > 180 && box2a < 270 && targetAngle > 180 && targetAngle < 270)	    			){
	    		if (getDistanceBetween(char1, char2) > getDistanceToPoint(char1,(obstacles[count][0] + obstacles[count][1])/2, (obstacles[count][2] + obstacles[count][3])/2)){
	    		if 	 (Math.sin(Math.toRadians(targetAngle))  < Math.sin(Math.toRadians(box1a)) &&  Math.sin(Math.toRadians(targetAngle))  > Math.sin(Math.toRadians(box2a))){
	    			blocked = true;
	    			break;
	    		}
	    		}
	    		}
	    	if ((box1b > 90 && box1b < 180 && box2b > 90 && box2b < 180 && targetAngle > 90 && targetAngle < 180) || (box1b > 180 && box1b < 270 && box2b > 180 && box2b < 270 && targetAngle > 180 && targetAngle < 270)){
	    		if (getDistanceBetween(char1, char2) > getDistanceToPoint(char1,(obstacles[count][0] + obstacles[count][1])/2, (obstacles[count][2] + obstacles[count][3])/2)){
	    		if (Math.sin(Math.toRadians(targetAngle))  < Math.sin(Math.toRadians(box1b)) &&  Math.sin(Math.toRadians(targetAngle))  > Math.sin(Math.toRadians(box2b))){
	    			blocked = true;
	    			break;
	    		}
	    		}
	    		}
	    	    	
	    		
	    		count++;
	    	}
	    	return blocked;
	    }
	     
	    // returns false if a step in the given direction (1 forward, 2 back, 3 left, 4 right) hits an obstacle or leaves the outer boundary
	     public boolean check_for_collision(Object3d character, float heading, int direction){
	    	boolean free = true;
	    	int count = 0;
	    	
	    	
	    	// For inner boxes the probe point lies 2 * speed along the step, and a box counts as
	    	// hit when the probe falls inside it grown by 0.5 on every side. Step vectors for
	    	// heading h are: forward (cos h, -sin h), back the opposite, left (-sin h, -cos h),
	    	// right (sin h, cos h). 0.0174532925 converts degrees to radians. Example: speed 0.4,
	    	// heading 0, man at (0, 0): the probe is (0.8, 0), inside a box x 1 to 3 grown to 0.5
	    	// to 3.5, so the step is refused.
	    	while(count <= obstacles.length - 2){
	    		
	    	
	    		if (obstacles[count][0] > obstacles[count][1]){
	    			float current = obstacles[count][0];
	    			obstacles[count][0] = obstacles[count][1];
	    			obstacles[count][1] = current;
	    		}
	    		
	    		if (obstacles[count][2] > obstacles[count][3]){
	    			float current = obstacles[count][2];
	    			obstacles[count][2] = obstacles[count][3];
	    			obstacles[count][3] = current;
	    		}
	    		
	    	
	    		
	    	if (direction == 1){
	    	if (	character.position().x +  (2 * speed) * Math.cos(heading * 0.0174532925f) >= obstacles[count][0] + -0.5f &&
	    			character.position().x +  (2 * speed) * Math.cos(heading * 0.0174532925f) <= obstacles[count][1] - -0.5f &&
	    			character.position().z -  (2 * speed) * Math.sin(heading * 0.0174532925f) >= obstacles[count][2] + -0.5f &&
	    			character.position().z -  (2 * speed) * Math.sin(heading * 0.0174532925f) <= obstacles[count][3] - -0.5f	    	
	    			
	    	){
	    		
	    		// The first hit returns at once, so the boundary check below is skipped.
	    		free = false;
	    		return free;
	    	}
	    	}
	    	if (direction == 2){
	    	if (	character.position().x -  (2 * speed) * Math.cos(heading * 0.0174532925f) >= obstacles[count][0] + -0.5f &&
	    		  	character.position().x -  (2 * speed) * Math.cos(heading * 0.0174532925f) <= obstacles[count][1] - -0.5f &&
	    			character.position().z +  (2 * speed) * Math.sin(heading * 0.0174532925f) >= obstacles[count][2] + -0.5f &&
	    			character.position().z +  (2 * speed) * Math.sin(heading * 0.0174532925f) <= obstacles[count][3] - -0.5f		    	
	    			){
	    		free = false;
	    		return free;
	    	}
	    	}
	    	if (direction == 3){
	    	if (	character.position().x -  (2 * speed) * Math.sin((heading) * 0.0174532925f) >= obstacles[count][0] + -0.5f &&
	    			character.position().x -  (2 * speed) * Math.sin((heading) * 0.0174532925f) <= obstacles[count][1] - -0.5f &&
	    			character.position().z -  (2 * speed) * Math.cos((heading) * 0.0174532925f) >= obstacles[count][2] + -0.5f &&
	    			character.position().z -  (2 * speed) * Math.cos((heading) * 0.0174532925f) <= obstacles[count][3] - -0.5f
	    			){
	    		free = false;
	    		return free;
	    	}
	    	}
	    	if (direction == 4){
	    	if (	character.position().x +  (2 * speed) * Math.sin((heading) * 0.0174532925f) >= obstacles[count][0] + -0.5f &&
	    			character.position().x +  (2 * speed) * Math.sin((heading) * 0.0174532925f) <= obstacles[count][1] - -0.5f &&
	    			character.position().z +  (2 * speed) * Math.cos((heading) * 0.0174532925f) >= obstacles[count][2] + -0.5f &&
	    			character.position().z +  (2 * speed) * Math.cos((heading) * 0.0174532925f) <= obstacles[count][3] - -0.5f
	    			){
	    		free = false;
	    		return free;
	    	}
	    	}
	    		
   
	    		count++;
	    	}
	    	
	    	// the last entry is the outer boundary; stepping outside it is blocked
	    	while (count <= obstacles.length -1){
	    		if (obstacles[count][0] > obstacles[count][1]){
	    			float current = obstacles[count][0];
	    			obstacles[count][0] = obstacles[count][1];
	    			obstacles[count][1] = current;
	    		}
	    		
	    		if (obstacles[count][2] > obstacles[count][3]){
	    			float current = obstacles[count][2];
	    			obstacles[count][2] = obstacles[count][3];
	    			obstacles[count][3] = current;
	    		}

	    		
	    		//checks forward
	    	if (direction == 1){
	    		// For the boundary the probe lies 5 * speed ahead, which is 2.0 at speed 0.4. The
	    		// step is refused when the probe reaches within 0.5 of any boundary edge or goes
	    		// beyond it, and a refusal also zeroes pass_count.
	    		if (	character.position().x + 5 * speed * Math.cos(heading * 0.0174532925f) <= obstacles[count][0] - -0.5f ||
	    				character.position().x + 5 * speed * Math.cos(heading * 0.0174532925f) >= obstacles[count][1] + -0.5f ||
	    				character.position().z - 5 * speed * Math.sin(heading * 0.0174532925f) <= obstacles[count][2] - -0.5f ||
	    				character.position().z - 5 * speed * Math.sin(heading * 0.0174532925f) >= obstacles[count][3] + -0.5f 		    				
	    				){
	    			pass_count = 0;
	    			free = false;
	    			
	    		}
	    	}
	    		
	    	
	    	else     if (direction == 2){
	    	if (	character.position().x - 5 * speed * Math.cos(heading * 0.0174532925f) <= obstacles[count][0] - -0.5f ||
	    			character.position().x - 5 * speed * Math.cos(heading * 0.0174532925f) >= obstacles[count][1] + -0.5f ||
	    			character.position().z + 5 * speed * Math.sin(heading * 0.0174532925f) <= obstacles[count][2] - -0.5f ||
			    	character.position().z + 5 * speed * Math.sin(heading * 0.0174532925f) >= obstacles[count][3] + -0.5f 		    				
				){
				pass_count = 0;
				free = false;
			}
			}
	    	
	    	else    if (direction == 3){
		    	if (	character.position().x - 5 * speed * Math.sin(heading * 0.0174532925f) <= obstacles[count][0] - -0.5f ||
		    			character.position().x - 5 * speed * Math.sin(heading * 0.0174532925f) >= obstacles[count][1] + -0.5f ||
		    			character.position().z - 5 * speed * Math.cos(heading * 0.0174532925f) <= obstacles[count][2] - -0.5f ||
				    	character.position().z - 5 * speed * Math.cos(heading * 0.0174532925f) >= obstacles[count][3] + -0.5f 		    				
					){
					pass_count = 0;
					free = false;
				}
			  	
	    }
	    	
	    	else    if (direction == 4){
	    	if (	character.position().x + 5 * speed * Math.sin(heading * 0.0174532925f) <= obstacles[count][0] - -0.5f ||
							character.position().x + 5 * speed * Math.sin(heading * 0.0174532925f) >= obstacles[count][1] + -0.5f ||
							character.position().z + 5 * speed * Math.cos(heading * 0.0174532925f) <= obstacles[count][2] - -0.5f ||
							character.position().z + 5 * speed * Math.cos(heading * 0.0174532925f) >= obstacles[count][3] + -0.5f 		    				
				){
							
							pass_count = 0;
							free = false;
							
							}
			}
			
	    		count++;
				
	    	}
	    		
	    	return free;
	    	 
	
	     }
	     
/**
 * True when the alien can see the man. That needs no obstacle in between, a horizontal distance
 * under radius, and a heading that faces the man's quadrant or axis. The exact float comparisons
 * work because headings holds only the literal headings set in moveCharacterToSpot and their
 * negations, and -0f equals 0f in Java.
 */
public boolean detect(Object3d character, float radius){
	int charIndex = getCharactersIndex(character);
	boolean see = false;
	if (checkIntersect(character, man) == false){
		// Distance here is horizontal only, so the alien's height does not count.
		if (getDistanceBetween(man, character) < radius){
			// Alien at greater x and smaller z than the man. Example: alien at (10, 0), man at (5,
			// 3), heading -90: the man is seen if the 5.83 distance is under radius and no box
			// blocks the line.
			if (character.position().x > man.position().x && character.position().z < man.position().z &&
					(headings[charIndex]  == -90f
					 || headings[charIndex]  == -135f || headings[charIndex]  == 180f || headings[charIndex]  == -0f) 
					){
				 
				see = true;
			}
			
			else if (character.position().x < man.position().x && character.position().z < man.position().z &&
					(headings[charIndex]  == 0f
					|| headings[charIndex]  == -45f ||  headings[charIndex]  == -90f || headings[charIndex]  == -180f)
					
				 	){
			
				see = true;
			}
			
			else if (character.position().x > man.position().x && character.position().z > man.position().z &&
					(headings[charIndex]  == 90f
					|| headings[charIndex]  == 135f || headings[charIndex]  == 180f || headings[charIndex]  == -0f) 
					
					)
			{
				see = true;
			}
			
			else if (character.position().x < man.position().x && character.position().z > man.position().z &&
					(headings[charIndex]  == 0f
					|| headings[charIndex]  == 45f  ||  headings[charIndex]  == 90f || headings[charIndex]  == -180f)
					
					)
			{
				see = true;
			}
			
			else if ((Math.abs(character.position().x - man.position().x) < 0.2f) &&
					character.position().z > man.position().z && (headings[charIndex]  == 45f
					|| headings[charIndex]  == 90f  || headings[charIndex]  == 135f)
					){
				see = true;
			}
			
			else if ((Math.abs(character.position().x - man.position().x) < 0.2f) &&
					character.position().z < man.position().z && (headings[charIndex]  == -45f
					|| headings[charIndex]  == -90f || headings[charIndex]  == -135f)
					){
				see = true;
			}
			
			else if ((Math.abs(character.position().z - man.position().z) < 0.2f) &&
					character.position().x > man.position().x && (headings[charIndex]  == 135f
					|| headings[charIndex]  == 180f ||  headings[charIndex]  == -135f || headings[charIndex]  == -0f) 
					)	
					{
				see = true;
			}
			
			else if ((Math.abs(character.position().z - man.position().z) < 0.2f) &&
					character.position().x < man.position().x && (headings[charIndex]  == 45f
					|| headings[charIndex]  == 0f ||  headings[charIndex]  == -45f || headings[charIndex]  == -180f) 
					)	
										
			{
				see = true;
			}
			
		}
	
		
	}
	
	return see;
	
}


/**
 * Asks whether to continue. Yes applies progress, which loadKillSnapshot filled in the continue
 * flow, and No clears the stored kill snapshot. show returns at once, so the caller's loadUpAll
 * runs before the answer, and Yes writes the saved state over the freshly loaded stage.
 */
public void display_continue_dialog(){
	
AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
alertDialogBuilder.setMessage("你要继续游戏吗？");
alertDialogBuilder.setCancelable(false);
alertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int id) {
try {
	applySnapshot(progress);
}
catch (Exception e){
    
}
   }
   });

alertDialogBuilder.setNegativeButton("否",
new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int id) {
removeKillSnapshot();

   }
});
AlertDialog alertDialog = alertDialogBuilder.create();
// An exception from show is ignored, and in that case no choice is ever made.
try {
alertDialog.show();
}
catch (Exception e){}

}

/**
 * Shown after the fail cover is tapped, when the stage has already been reloaded. The first button
 * plays a rewarded video that restores the last snapshot. The second shows an interstitial and
 * clears the kill snapshot, which keeps the fresh restart.
 */
public void display_fail_dialog(){
	
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	alertDialogBuilder.setMessage("你想观看视频以继续上次游戏还是重新开始新游戏？");
	alertDialogBuilder.setCancelable(false);
	alertDialogBuilder.setPositiveButton("观看视频以继续", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int id) {
	  call_video_apptutti();
	  
	   }
	   });

	alertDialogBuilder.setNegativeButton("重启关卡",
	new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int id) {
	    	call_interstitial_apptutti();
	removeKillSnapshot();

	   }
	});
	AlertDialog alertDialog = alertDialogBuilder.create();
	try {
	alertDialog.show();
	}
	catch (Exception e){}
	
	}

/**
 * Places each alien that is not "invisible" at its path's current point plus a small offset from
 * modx and modz, at a random height in [0, 18). The offsets cycle through all eight pairs. Only
 * length - 1 paths are used, as in moveAliens.
 */
public void enemy_positions(){
	
	float[] modx = new float[]{0.20f, 0.35f, 0.42f, 0.36f, 0.41f, 0.22f, 0.34f, 0.11f};
	float[] modz = new float[]{0.41f, 0.23f, 0.11f, 0.21f, 0.41f, 0.40f, 0.36f, 0.22f};
	
	int count = 0;
	int mod = 0;
	for (int i = 0; i <=aliens1.length -1; i++){
		
		if (count < movablePoints.length - 1){
			if (!state[getCharactersIndex(aliens1[i])].equals("invisible")){
		// The height is random in [0, 18), so aliens appear at different levels. getTarget's
		// vertical window then decides whether a shot can reach them.
		float height = (float)(Math.random() * 18f);
		aliens1[i].position().setAll(movablePoints[count][spot[count]][0] + modx[mod], height,   movablePoints[count][spot[count]][1] + modz[mod]  );
		count++;
		// mod wraps from 7 back to 0, so the ninth placed alien reuses the first offset pair.
		if (mod >= modx.length - 1){mod = 0;}
		else {mod ++;}
			}
		}
		
		
	}
	for (int i = 0; i <=aliens2.length -1; i++){
		if (count < movablePoints.length - 1){
			if (!state[getCharactersIndex(aliens2[i])].equals("invisible")){
		float height = (float)(Math.random() * 18f);
		aliens2[i].position().setAll(movablePoints[count][spot[count]][0] + modx[mod], height, movablePoints[count][spot[count]][1] + modz[mod]  );
		count++;
		if (mod >= modx.length - 1){mod = 0;}
		else {mod ++;}
			}
		}
	}
	for (int i = 0; i <=aliens3.length -1; i++){
		if (count < movablePoints.length - 1){
			if (!state[getCharactersIndex(aliens3[i])].equals("invisible")){
		float height = (float)(Math.random() * 18f);
		aliens3[i].position().setAll(movablePoints[count][spot[count]][0] + modx[mod], height, movablePoints[count][spot[count]][1] + modz[mod]  );
		count++;
		if (mod >= modx.length - 1){mod = 0;}
		else {mod ++;}
			}
		}
		
	}
	
	
}



/**
 * Uses the same aim test as getTarget but changes no HUD. It keeps scanning, so it returns the
 * last matching child in scene order, or null when none matches. The fire button compares the
 * index of the result with locked.
 */
public Object3d getAffected(float radius){
	Object3d affected;
	 int choice =  -1;
		            
	         	
		 			int charactersAffectedCount = 0;
		 			
		 		 while (charactersAffectedCount  <=  scene.numChildren() - 1){
		 			if (scene.getChildAt(charactersAffectedCount).isVisible() && isAlienIndex(charactersAffectedCount)){
		 			double angle = getAngleTo(man, scene.getChildAt(charactersAffectedCount));
		 			// tan followed by atan folds mainAngle into (-90, 90), the range of
		 			// getAngleTo. Example: mainAngle 200 gives tan 0.364 and a = 20.
		 			double b = Math.tan(Math.toRadians(mainAngle));
		 			double a = Math.atan(b);
		 			
		 			a = Math.toDegrees(a);
		 			double actual_length = getDistance3DBetween(man, scene.getChildAt(charactersAffectedCount));
		 		     // Within 50 units the allowed angle comes from getTolerance. Farther targets
		 		     // must be within 0.4 degrees.
		 		     if (actual_length < 50){
		 			// The aim line's height at the target's distance, from getZDisp, must lie
		 			// between the alien's y and y + alien_height.
		 			if (Math.abs(angle + a) < getTolerance(scene.getChildAt(charactersAffectedCount))  && getZDisp(scene.getChildAt(charactersAffectedCount))   > scene.getChildAt(charactersAffectedCount).position().y &&
		 					getZDisp(scene.getChildAt(charactersAffectedCount)) < scene.getChildAt(charactersAffectedCount).position().y+alien_height)
		 			{
		 				 choice = charactersAffectedCount;
		 				
		 			
		 			}
		 		     }
		 			else if (Math.abs(angle + a) < 0.4f && getZDisp(scene.getChildAt(charactersAffectedCount))   > scene.getChildAt(charactersAffectedCount).position().y &&
		 					getZDisp(scene.getChildAt(charactersAffectedCount)) < scene.getChildAt(charactersAffectedCount).position().y+alien_height){
		 				
		 				choice = charactersAffectedCount;
		 				
		 			}
		 			
		 			
		 			}
		 			charactersAffectedCount++;
	         	}
			if (choice !=  -1){
			affected = scene.getChildAt(choice);	
			}
			else {affected = null;}
			return affected;
			
		}
		
 /**
  * Degrees from atan of dz / dx, so the result lies in (-90, 90) and a direction and its opposite
  * give the same value. A dx of 0 gives +90 or -90 through float infinity. Equal positions give
  * NaN, which fails every later comparison.
  */
 public double getAngleTo(Object3d initial, Object3d target){
	 
	 //returns as degrees
	return (float) Math.toDegrees(Math.atan((target.position().z - initial.position().z)/(target.position().x - initial.position().x)));
 }
 
 /**
  * Same as getAngleTo with a fixed point as the target. checkIntersect uses it for box corners.
  */
 public float getAngleToPoint(Object3d start, float x, float z){
	return (float) Math.toDegrees(Math.atan((z - start.position().z)/(x - start.position().x)));
 }
	    		


/**
 * Horizontal (x, z) distance from the camera to the target. getZDisp calls it with the man as the
 * target.
 */
public double getCameraDistanceToTarget(Object3d target){
	
      return Math.sqrt(Math.pow((scene.camera().position.x - target.position().x), 2.0d) + Math.pow(scene.camera().position.z - target.position().z, 2.0d));
}

/**
 * Finds a child by comparing x, y and z exactly, not by reference, and returns the first match in
 * scene order or -1. Two children at the same position therefore share one index. A caller that
 * indexes an array with -1 throws.
 */
public int getCharactersIndex(Object3d objectPassed){
	boolean found = false;
	int count = 0;
	while (found != true){
		if (count <= scene.numChildren() - 1){
			if (scene.getChildAt(count).position().x == objectPassed.position().x && scene.getChildAt(count).position().y == objectPassed.position().y && scene.getChildAt(count).position().z == objectPassed.position().z){
				found = true;
			}
			else{
				count++;
			}
		}
		else {
			found = true;
			count = -1;
		}
	}
	return count;
}
 
 /**
  * Full 3D distance. It is used for kill points, for aim tolerance and for the 50-unit split
  * between near and far targets.
  */
 public double getDistance3DBetween(Object3d first, Object3d second){
	 return Math.sqrt(Math.pow(second.position().x - first.position().x, 2.0d) +
			 Math.pow(second.position().y - first.position().y, 2.0d) + Math.pow(second.position().z - first.position().z, 2.0d));
 }
  
   /**
    * Distance in the ground plane only, ignoring y.
    */
   public double getDistanceBetween(Object3d first, Object3d second){
	 return Math.sqrt(Math.pow((second.position().x - first.position().x), 2.0d) + Math.pow((second.position().z - first.position().z), 2.0d));
 }

 public double getDistanceToPoint(Object3d start, double x, double z){
	 return Math.sqrt(Math.pow((start.position().x - x ),2.0d) + Math.pow((start.position().z - z), 2.0d));
 }
 
 /**
  * Sum of the four hit segments, from 0 up to 8.
  */
 public int getHealthValue(int active){
	 return alien_health[active][0] +
	 alien_health[active][1] +  alien_health[active][2] + alien_health[active][3] ;
	 
	  }
 
 /**
  * Advances the given path to its next point and marks the alien tracked. spot cycles through 0 to
  * noOfPoints inclusive, and noOfPoints is the last valid point index. Here spot is indexed by
  * path number, although its size is the child count.
  */
 public void getNewSpot(Object3d char1, int path){
	int index =  getCharactersIndex(char1);
	if (tracked[index] != true){
		tracked[index] = true;
	 }
	
	if (spot[path] >= noOfPoints){
		spot[path] = 0;
	}
	else {
		 spot[path]++;
	}
	 
  }

 public int getNumberShot(){
	 return shotaliens;
 }
 
 /**
  * Example: digits 0, 1, 2, 3, 4 give 1234. A ten-thousands digit above 9 still counts at full
  * value here.
  */
 public int getPoints(){
	 int points = units3 + (10 * tens3) + (100 * hundreds3) + (1000 * thousands3) + (10000 * tenthousands3);
	 
	 return points;
 } 
 
 /**
  * Scans children in scene order and returns the index of the first visible alien the aim lines up
  * with, or -1. A match shows the health panel for that alien. Each visible alien that fails the
  * test resets the crosshair and hides the panel, so without a match the HUD shows the result for
  * the last alien checked. reducealienHealth receives this index, and -1 makes it throw.
  */
 public int getTarget(float radius){
	 boolean found = false;
	 int choice =  -1;
	
	int charactersAffectedCount = 0;
	
	ImageView crosshaired = (ImageView) findViewById(R.id.crosshaired);
	
		while (charactersAffectedCount  <=  scene.numChildren() - 1){
			if (isAlienIndex(charactersAffectedCount) && scene.getChildAt(charactersAffectedCount).isVisible()){
				float angle = (float) getAngleTo(man, scene.getChildAt(charactersAffectedCount));
				// Both angles come from atan, so both lie in (-90, 90), and a heading and its
				// opposite give the same value. Movement uses x += cos and z -= sin, so the
				// heading and the angle to a target ahead differ in sign. A target is lined up
				// when angle + a is near 0.
				float b = (float) Math.tan(Math.toRadians(mainAngle));
				float a = (float) Math.toDegrees(Math.atan(b));
				
				double actual_length = getDistance3DBetween(man, scene.getChildAt(charactersAffectedCount));
				// Near targets use getTolerance and switch to the second crosshair only while
				// internet is true. Far targets use the fixed 0.4 degrees and always switch it.
				if (actual_length < 50){
				if (Math.abs(angle + a) <  getTolerance(scene.getChildAt(charactersAffectedCount)) && getZDisp(scene.getChildAt(charactersAffectedCount))  >  scene.getChildAt(charactersAffectedCount).position().y &&
						getZDisp(scene.getChildAt(charactersAffectedCount)) < scene.getChildAt(charactersAffectedCount).position().y + alien_height)
				{
					if (internet){
					    crosshaired.setImageResource(R.drawable.crosshair2);
					}
					findViewById(R.id.healthpanel).setVisibility(View.VISIBLE);
					
					choice = charactersAffectedCount;
					setHealthPanelFor(choice);
					found = true;
					break;
				
				}
				
				else {
					
					crosshaired.setImageResource(R.drawable.crosshair);
					findViewById(R.id.healthpanel).setVisibility(View.INVISIBLE);
				}
				
				}
				else if (Math.abs(angle + a) < 0.4f && getZDisp(scene.getChildAt(charactersAffectedCount)) >  scene.getChildAt(charactersAffectedCount).position().y &&
						getZDisp(scene.getChildAt(charactersAffectedCount)) < scene.getChildAt(charactersAffectedCount).position().y + alien_height){
					
					crosshaired.setImageResource(R.drawable.crosshair2);
					findViewById(R.id.healthpanel).setVisibility(View.VISIBLE);
					choice = charactersAffectedCount;
					setHealthPanelFor(choice);
					found = true;
					break;
					
				}
				else {
					crosshaired.setImageResource(R.drawable.crosshair);
					findViewById(R.id.healthpanel).setVisibility(View.INVISIBLE);
				}
				
			}
			charactersAffectedCount++;
		}
	
	if (found){
		return choice;
	}
	else {
		return -1;
	}
	 
  }
  
 /**
  * Allowed aim error in degrees, falling linearly with 3D distance: 1.93 at 17.29 units and about
  * 0.05 less per extra unit. Example: 7 units gives 2.45 and 45 units gives 0.53. The value would
  * reach 0 near 55.6, but callers use it only under 50.
  */
 public float getTolerance(Object3d character){
	  double distance = getDistance3DBetween(man, character);
	 
	return (float) (-0.050387599f * (distance - 17.29)  + 1.93f);
	  
  }
  
  /**
   * Height of the aim line where it passes the target's horizontal distance from the man. The line
   * runs from the camera through the point targety above the man. Example: camera 10 high and 7
   * away, target 14 away: (9 - 10) / 7 * 14 + 9 = 7. An alien standing at y 5 is hit, since 7 lies
   * between 5 and 8.
   */
  public float getZDisp(Object3d target){
	  return (float) (((targety - scene.camera().position.y)/getCameraDistanceToTarget(man)) * getDistanceBetween(man, target) + targety);
  }
  
  public void hideHouses(){
	  house1.isVisible(false);
	  house2.isVisible(false);
	  house3.isVisible(false);
	  house4.isVisible(false);
	  house5.isVisible(false);
	  house6.isVisible(false);
	  house7.isVisible(false);
  }
    
    /**
     * Called by the min3d renderer to build the scene. Every index relies on the child order fixed
     * here: houses 0 to 6, the man at 7, aliens1 at 8 to 16, aliens2 at 17 to 24 and aliens3 at 25
     * to 32, 33 children in all. load_models scatters aliens inside the outer boundary, so
     * obstacles must already be loaded, as onCreate does through loadStructs.
     */
    @Override
    public void initScene(){
    	load_models();
    	
    	scene.backgroundColor().setAll((short)0x00,(short)0x0,(short)0x0,(short)0xFF);
		
    	scene.lights().add(mylight);
		
		scene.addChild(house1);
		scene.addChild(house2);
		scene.addChild(house3);
		scene.addChild(house4);
		scene.addChild(house5);
		scene.addChild(house6);
		scene.addChild(house7);
		
		scene.addChild(man);
		
		int count1 = 0;
		while (count1 <= aliens1.length -1){
		   scene.addChild(aliens1[count1]);
		   
		   count1++;
		}
		
		count1 = 0;
		while (count1 <= aliens2.length -1){
			  scene.addChild(aliens2[count1]);
			   
			   count1++;
			}
		
		count1 = 0;
		while (count1 <= aliens3.length -1){
			  scene.addChild(aliens3[count1]);
			   
			   count1++;
			}
		
		// Sized only after every child is added, so any child index is in range.
		alien_health = new int[scene.numChildren()][4];
		
		count1 = 0;
		while(count1 <= scene.numChildren() - 1){
			alien_health[count1][0] = 0;
			alien_health[count1][1] = 0;
			alien_health[count1][2] = 0;
			alien_health[count1][3] = 0;
			
			count1++;
		}
		
		
	    // load_stage allocates the other per-child arrays. The stage itself is built later by
	    // loadUpAll.
	    load_stage(1);
		
    } 
    
    
    /**
     * Resets the player's health and every per-child array: headings 0, tracked false, spot 1,
     * shot false, state "invisible", alien health 0. Marking every child invisible here is what
     * lets loadActors choose which aliens appear.
     */
    public void initialise_variables(){
    	mainAngle = 0f;
		int count1 = 0;
		while (count1 <= 11){
			my_health[count1] = 0;
			health = true;
			reduce_count = 0;
			count1++;
		}
		
		count1 = 0;
		while (count1 <= scene.numChildren() - 1){
			headings[count1] = 0f;
			tracked[count1] = false;
			spot[count1] = 1;
			shot[count1] = false;
			state[count1] = "invisible";
			alien_health[count1][0] = 0;
			alien_health[count1][1] = 0;
			alien_health[count1][2] = 0;
			alien_health[count1][3] = 0;
			
			// Each pass rescatters the aliens at indexes 0 to aliens3.length - 1 in all three
			// groups inside the outer boundary row, at y -20. A failing call is ignored and the
			// next group still runs.
			int count2 = 0;
			while (count2 <= aliens3.length -1){
				try{
				setalienPosition(aliens1[count2], obstacles[obstacles.length - 1][0], obstacles[obstacles.length - 1][2], obstacles[obstacles.length - 1][1], obstacles[obstacles.length - 1][3]);
				}
				catch (Exception e){}
				
				try{
				setalienPosition(aliens2[count2], obstacles[obstacles.length - 1][0], obstacles[obstacles.length - 1][2], obstacles[obstacles.length - 1][1], obstacles[obstacles.length - 1][3]);
				}
				catch (Exception e){}
				
				try{
				setalienPosition(aliens3[count2], obstacles[obstacles.length - 1][0], obstacles[obstacles.length - 1][2], obstacles[obstacles.length - 1][1], obstacles[obstacles.length - 1][3]);
				}
				catch (Exception e){}
			count2++;
			}
			
			count1++;
			
		}
		
	}
    
    /**
     * Marks aliens "normal" in group order until there is one per path, then records the stage's
     * kill target in no_allotted. Stage 1 uses aliens1 only, stages 2 to 6 use aliens1 then
     * aliens2, and stages 7 to 14 use all three groups. Stages 5, 6 and 13 start aliens1 at index
     * 4, 6 and 5.
     */
    public void loadActors	(int stgNum){
    	
    	int count1 = 0;
    	int count2 = 0;
    	
    	if (stgNum == 1){
    	while (count1 <= aliens1.length -1){
    		if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";  count2++;}
    		
    		count1++;
    		
    				
    	}
    	
    	}
    	if (stgNum == 2){
    		
    		while (count1 <= aliens1.length -1){
        		
        		if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
        		count1++;
        				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		count1++;
        	}
    		
    	}
    	if (stgNum == 3){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
        		count1++;
    			
    		        				
    	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    	}
    	
    	if (stgNum == 4){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
        
        				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	if (stgNum == 5){
    		count1 = 4;
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
        
        				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    			
        	
    	}
    	
    	if (stgNum == 6){
    		count1 = 6;
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
        		count1++;
        
        				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    	}
    	if (stgNum == 7){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
       
        				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    	}
    	if (stgNum == 8){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
            
        				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    	}
    	
    	if (stgNum == 9){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
                   				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	if (stgNum == 10){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
                   				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	
    	if (stgNum == 11){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
                   				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	if (stgNum == 12){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
                 				
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	if (stgNum == 13){
    		count1 = 5;
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
                    			
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	if (stgNum == 14){
    		while (count1 <= aliens1.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens1[count1])] = "normal";	count2++;}
    			
        		count1++;
                    			
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens2.length -1){
    			if (count2 < movablePoints.length){state[getCharactersIndex(aliens2[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    		
    		count1 = 0;
    		while (count1 <= aliens3.length -1){
    			if (count2 < movablePoints.length){ state[getCharactersIndex(aliens3[count1])] = "normal";	count2++;}
        		
        		count1++;
        	}
    	}
    	
    	
    	// Stages 1 and 2 need one kill fewer than the number of aliens marked. Example: stage 1
    	// with 5 paths marks aliens1 0 to 4 and stores 4; stage 3 with 5 paths stores 5.
    	if (stgNum < 3){
    		no_allotted[stgNum - 1] = count2 -1;
    	}
    	else{
        		no_allotted[stgNum - 1] = count2;
        	}
    	}
    
    /**
     * Returns the "stage:points" record under "savedData3", or null when it is missing or empty. A
     * missing key makes length() throw on null, and the catch turns that into null.
     */
    public String loadGame(){
    	
    	 String loaded = null;
    	
    	 try{
    		 SharedPreferences myPreferences
             = getSharedPreferences("pref",
             MODE_PRIVATE);
             loaded = (myPreferences.getString("savedData3", null));
             
             if (loaded.length() >= 1){
            	 return  loaded;
             }
             else {
             	return null;
             }
    	 }
    	 catch (Exception e){
    		 
    	 }
    	 
    	 
     	return null;
     }
	
	/**
	 * Shows only the current stage's house. Stage numbers outside 1 to 7 leave all seven houses
	 * hidden.
	 */
	public void loadHouse(){
		hideHouses();
		if (stage_number == 1){
		house1.isVisible(true);
		}
		
		if (stage_number == 2){
		house2.isVisible(true);
		}
		if (stage_number == 3){
			house3.isVisible(true);
		}
		if (stage_number == 4){
			house4.isVisible(true);
		}
		if (stage_number == 5){
			house5.isVisible(true);
		}
		if (stage_number == 6){
			house6.isVisible(true);
		}
		if (stage_number == 7){
			house7.isVisible(true);
		}
		
	}
	
	/**
	 * Same lookup as loadGame for the "savedData4" key. onCreate splits the result on ':'.
	 */
	public String loadLogs(){
     	 String loaded = null;
    	
    	 try{
    		 SharedPreferences myPreferences
             = getSharedPreferences("pref",
             MODE_PRIVATE);
             loaded = (myPreferences.getString("savedData4", null));
             
             if (loaded.length() >= 1){ 
                 return  loaded;
                }
             else {
             	return null;
             }
    		 	 }
    	 catch (Exception e) 
    	 {
    		 
    	 }
    	 
    	 return null;
    	 
     }
	
	/**
	 * Reads one path per line, with points separated by ';' and each point written as "x,z".
	 * Example: the line "1,2;3,4" makes a path with points (1, 2) and (3, 4) and sets noOfPoints
	 * to 1. The array width comes from the first line, so a later line with more points throws,
	 * and a line with fewer leaves (0, 0) in its unused slots.
	 */
	public void loadMovablePoints(String filename){
		 AssetManager manager = getAssets();
		 InputStream is = null;
		 String text = null;

		 try {
		 

			 is = manager.open(filename);
			byte[] buffer = new byte[20000];
			
			int read = 1;
		    // Each read fills the buffer from its start, so only a file that fits in 20000 bytes
		    // arrives whole.
		    while (read != -1) {
		    read = is.read(buffer); 
		    } 
			
		    
			 InputStream inputStream = new ByteArrayInputStream(buffer);
			 InputStreamReader   inputStreamReader   = new InputStreamReader(inputStream);

			 // Unused buffer space decodes as '\0' and stays in the string. Float.parseFloat trims
			 // characters up to the space, so that padding and any '\r' are ignored. A newline at
			 // the end of the file, though, leaves a final line of padding only; it has no ',' and
			 // throws below.
			 char[] inputBuffer      = new char[20000];

			 while(inputStreamReader.read(inputBuffer)>=0) {

			 }
			 inputStream.close();
			 inputStreamReader.close();
			 is.close();
			 text = new String(inputBuffer); 
			 }
			 catch(Exception e){
				 
			 }
 	
	// A missing asset leaves text null, and this split throws.
	String[] array = text.split("\n");
	int pointsPerPath = array[0].split(";").length;
	movablePoints  = new float[array.length][pointsPerPath][2];
		
	int count1 = 0;
	do{
	 
	 String[] array2 = array[count1].split(";");
	 
	 // Rewritten for each line, so the count from the last line is the one kept. getNewSpot wraps
	 // every path at this index.
	 noOfPoints = array2.length - 1;
	 int count2 = 0;
	 do{
		 String[] array3 = array2[count2].split(",");
		 
		 movablePoints[count1][count2][0] = Float.parseFloat(array3[0]);
		 movablePoints[count1][count2][1] = Float.parseFloat(array3[1]);
		 count2++;
	 }while(count2 <= array2.length - 1);
	
	 count1++;	
	}while(count1 <= array.length - 1);
	
}

	
	/**
	 * Reads rows of four numbers separated by single spaces: x1 x2 z1 z2 of a box. The last row is
	 * the outer boundary, which check_for_collision, initialise_variables and updateAlien handle
	 * separately. The 20000-byte limit and the trailing-newline rule of loadMovablePoints apply
	 * here too.
	 */
	public void loadObstacles(String name){
		 AssetManager manager = getAssets();
		 InputStream is = null;
		 String text = null;

		 try {
		 

			 is = manager.open(name);
			byte[] buffer = new byte[20000];
			
			int read = 1;
		    while (read != -1) {
		    read = is.read(buffer); 
		    } 
			
		    
			 InputStream inputStream = new ByteArrayInputStream(buffer);
			 InputStreamReader   inputStreamReader   = new InputStreamReader(inputStream);

			 char[] inputBuffer      = new char[20000];

			 while(inputStreamReader.read(inputBuffer)>=0) {

			 }
			 inputStream.close();
			 inputStreamReader.close();
			 is.close();
			 text = new String(inputBuffer); 
			 }
			 catch(Exception e){
				 
			 }
		
         String[] array = text.split("\n");
         obstacles  = new float[array.length][4];
         
         int count1 = 0;
         do{
         	// Fields must be separated by single spaces. A doubled space yields an empty field,
         	// and parseFloat throws on it.
         	String[] array2 = array[count1].split(" ");
         	int count2 = 0;
         do{
         	obstacles[count1][count2] = Float.parseFloat(array2[count2]);
         	count2++;
         }while (count2 <= 3);
         count1++;
         }while(count1 <= array.length -1);
        
         // Sorting each row so that [0] <= [1] and [2] <= [3] lets the collision tests treat the
         // values as min and max.
         count1 = 0;
         do{
        	 
        	if (obstacles[count1][0] > obstacles[count1][1]){
        		float current = obstacles[count1][0];
        		obstacles[count1][0] = obstacles[count1][1];
        		obstacles[count1][1] = current;
        	}
        	if (obstacles[count1][2] > obstacles[count1][3]){
        		float current = obstacles[count1][2];
        		obstacles[count1][2] = obstacles[count1][3];
        		obstacles[count1][3] = current;
        	}
        	
        	
        	 count1++;
         }while (count1 <= obstacles.length - 1);
         
         
	}
	
    /**
     * Same lookup for the "savedProg" key written by saveProg.
     */
    public String loadProg(){
    	 String loaded = null;
         
   	 try{
   		 SharedPreferences myPreferences
            = getSharedPreferences("pref",
            MODE_PRIVATE);
            loaded = (myPreferences.getString("savedProg", null));
            
            if (loaded.length() >= 1){
           	 return  loaded;
            }
            else {
            	return null;
            }
   	 }
   	   catch (Exception ev){}
    	 
     	return null;
     }
    
     /**
      * Returns "volume>sensitivity*2" from the "savedData" key, or null. playSound, playEffect and
      * the settings screen split it on '>'.
      */
     public String loadSettings(){
    	 
    	 String loaded = null;
    	
    	 try{
    		 SharedPreferences myPreferences
             = getSharedPreferences("pref",
             MODE_PRIVATE);
             loaded = (myPreferences.getString("savedData", null));
             
             if (loaded.length() >= 1){
            	 return  loaded;
             }
             else {
             	return null;
             }
    	 }
    	 
    	   catch (Exception m){}
    	 
     	return null;
     }
     
     /**
      * Wires the main menu. Each call sets the handlers again, replacing the earlier ones. The
      * continue button appears only when loadGame finds a saved record.
      */
     public void loadStartMenuWorkings(){
    	 
    	ImageView newGameButton = (ImageView) findViewById(R.id.newgame);
         setHouseCover();
		 newGameButton.setOnClickListener(new View.OnClickListener() {

 	      @Override
 	          public void onClick(View v) {
				// Clears the saved "stage:points" record, so loadGame returns null and the
				// continue button stays hidden on later menu visits.
				saveGame(null);
				currentScreen = "gameLayout";
				setView(currentScreen);
				
		findViewById(R.id.gameStart).setOnClickListener(new View.OnClickListener() {

 		      @Override
 		          public void onClick(View v) {
 		    	  // Both snapshots are cleared so that neither resume path brings back an earlier
 		    	  // game.
 		    	  removePauseSnapshot();
 		    	  removeKillSnapshot();
 		    	 
 		    	  findViewById(R.id.gameStart).setVisibility(View.INVISIBLE);
 		    	 findViewById(R.id.gameStart2).setVisibility(View.INVISIBLE);
		// Builds the stage without arming gameStart, because this handler already hides the covers
		// and unpauses.
		loadUpAll(stage_number, false);
		
				gamePaused = false;
 		    	  
 		    	  }
 			});
 		     
 		         }
 			});
		 
		 if (loadGame() != null){
			 ImageView continueButton = (ImageView) findViewById(R.id.continu);
			 continueButton.setVisibility(View.VISIBLE);
			 setHouseCover();
 	      continueButton.setOnClickListener(new View.OnClickListener() {
 	        		 
 		        @Override
 		                public void onClick(View v) {
 		        	currentScreen = "gameLayout";
 		        	setView(currentScreen);
		        	
		        	// The record is "stage:points". A record that does not split that way throws
		        	// inside this click handler.
		        	String[] saved = loadGame().split(":"); 
		        
    				 stage_number= Integer.parseInt(saved[0]);
    				 setPoints(Integer.parseInt(saved[1]));
    				 // Fills progress from the stored kill snapshot, if one exists. The start
    				 // handler below offers the continue dialog whenever progress is non-null.
    				 loadKillSnapshot();
    			
    					setHouseCover();
    			
    					findViewById(R.id.gameStart).setOnClickListener(new View.OnClickListener() {
		        	
	        		      @Override
	        		          public void onClick(View v) {
		        	
        		    	   // Start taps before fully_loaded is set do nothing.
        		    	   if (fully_loaded){   
        		    		   if (progress != null){
        		    			   display_continue_dialog();
        		    		   }
        		    		   findViewById(R.id.gameStart).setVisibility(View.INVISIBLE);
        		    		   findViewById(R.id.gameStart2).setVisibility(View.INVISIBLE);
		    	
		loadUpAll(stage_number, false);
		gamePaused = false;
		
       		 }
        		          }
        			});
				  		     
				  		         }
		        
 		         });
		 }
		 else {
			 findViewById(R.id.continu).setVisibility(View.GONE);
		 }
 	      
 	        findViewById(R.id.instructions).setOnClickListener(new View.OnClickListener() {
 	        		 
 		        @Override
 		                public void onClick(View v) {
 	        	 
 	        	   currentScreen = "instructionsLayout";
						setView(currentScreen);
						Button backButton = (Button) findViewById(R.id.ibutton2);
				 			backButton.setOnClickListener(new View.OnClickListener() {
 			       
				 			 @Override
	 			                      public void onClick(View v) {
	 			                currentScreen = "mainInterface";
	 			                setView(currentScreen);
	 		 					loadStartMenuWorkings();
	 			              } 
	 				 });
 			             } 
 				 });
 	      
        		  findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
        		
        		   @Override
        		         public void onClick(View v) {
        			   currentScreen = "settingsLayout";
        		             setView(currentScreen);
        		             
        		             SeekBar volumeBar = (SeekBar) findViewById(R.id.seekBar1);
        		             volumeBar.setMax(100);
        		             
        		             SeekBar sensitivityBar = (SeekBar) findViewById(R.id.seekBar2);
        		             sensitivityBar.setMax(100);
        		             
        		     // A stored value of 0 is treated as unset, so volume falls back to 50 and
        		     // sensitivity to 75. The stored sensitivity is halved to undo the doubling
        		     // done on save.
        		     if (loadSettings() != null){
            	       String[] parts  = loadSettings().split(">");
            	       int storedVolume = Integer.parseInt(parts[0]);
            	       int storedSensitivity = Integer.parseInt(parts[1]);
            	       
            	       if (storedVolume != 0){
            	       volumeBar.setProgress(storedVolume);
            	       }
            	       else {
            	       volumeBar.setProgress(50); 
            	       }
            	       if (storedSensitivity != 0){
                 	       sensitivityBar.setProgress(storedSensitivity/2);
                 	       }
                 	       else {
                 	       sensitivityBar.setProgress(75); 
                 	       } 
        		     }
        		   else {
        			   volumeBar.setProgress(50);
        			   sensitivityBar.setProgress(75);
        		   }    
        		            	      
        		          Button saveButton = (Button) findViewById(R.id.sbutton1);
        		             saveButton.setOnClickListener(new View.OnClickListener() {
        		                
        		              @Override
        		                    public void onClick(View v) {
 			                   // Settings are stored as "volume>sensitivity*2", both from 0 to 100
 			                   // seek bars. sensitivity becomes 200 minus the doubled value.
 			                   // Example: a bar at 50 stores 100 and gives sensitivity 100.
 			                   String settings = ((SeekBar) findViewById(R.id.seekBar1)).getProgress() + ">" + ((SeekBar) findViewById(R.id.seekBar2)).getProgress() * 2;
 			                  // Saved at once. The new volume is read the next time a player is
 			                  // created, and the sensitivity set below applies from the next drag.
 			                  saveSettings(settings);
 			                  
 			                   int storedSensitivity = ((SeekBar) findViewById(R.id.seekBar2)).getProgress() * 2;
 			                  
 			                   sensitivity = 200 - storedSensitivity;
 			                  
 			                  currentScreen = "mainInterface";
 					        				               							   
 							 setView(currentScreen);
 								loadStartMenuWorkings();
 							                    
 							                   }
 						 });
 	      
        		   }
        		    });
        		  
  		         ImageView aboutButton = (ImageView) findViewById(R.id.about);
  		         
  		         aboutButton.setOnClickListener(new View.OnClickListener() {

  		      @Override
  		          public void onClick(View v) {
  		      
  		        	  setView("aboutLayout");
  		        	  
  		              findViewById(R.id.ibuttonn).setOnClickListener(new View.OnClickListener() {

  		            	    @Override
  		          	          public void onClick(View v) {
  		            	      
  		           setView("mainInterface");  
  		          	          }
  		                        		  });
  		          } 
  		        		  });
  		         
  		       ImageView exit = (ImageView) findViewById(R.id.exxit);
        		
        		exit.setOnClickListener(new View.OnClickListener() {

 		      @Override
 		          public void onClick(View v) {

 		      setView("exitLayout");
 		     		findViewById(R.id.endmain).setOnClickListener(new View.OnClickListener() {

    		      @Override
    		          public void onClick(View v) {

    		       apptutti_exit();
 		    	  
 		    	  }
 		     
 			}); 
 	 		  
         }
 			});
     }
  
    /**
     * Loads the path file and the obstacle file for stages 1 to 7. Any other stage number loads
     * nothing, and the previous stage's data stays.
     */
    public void loadStructs(int stage){
   	 if (stage == 1){
    		 loadMovablePoints("alientic1.txt");
    		 loadObstacles("house1.txt");
    	 
    	 }

    	 if (stage == 2){
    		 loadMovablePoints("alientic2.txt");
    		 loadObstacles("house2.txt");
    	 
    	 }
    	 if (stage == 3){
    		 loadMovablePoints("alientic3.txt");
    		 loadObstacles("house3.txt");
    	 
    	 }
    	 if (stage == 4){
    		 loadMovablePoints("alientic4.txt");
    		 loadObstacles("house4.txt");
    	
    	 }
    	 if (stage == 5){
    		 loadMovablePoints("alientic5.txt");
    		 loadObstacles("house5.txt");
    	 
    	 }
    	 if (stage == 6){
    		 loadMovablePoints("alientic6.txt");
    		 loadObstacles("house6.txt");
    	 
    	 }
    	 if (stage == 7){
    		 loadMovablePoints("alientic7.txt");
    		 loadObstacles("house7.txt");
    	 
    	 }
    	 
     }
     
    
    /**
     * The order matters. loadStructs runs first so the boundary and paths belong to the stage.
     * initialise_variables marks everyone "invisible" before loadActors marks this stage's aliens
     * "normal", and enemy_positions then places only those. With armStart set, the start button gets a
     * handler that hides the covers and unpauses.
     */
    public void loadUpAll(int stage, boolean armStart){
    	 
		   loadStructs(stage);
		   
        man.rotation().normalize();		
		man.position().normalize();
		 scene.camera().position.normalize();
		 
		 man.rotation().x = -90;
		 scene.camera().position.y += 10;
		 
		 cameraDistance = 7;
		 
		 // Restarts the music for stage_number, which every caller passes in as stage.
		 playStageMusic();
		 
		 // The camera looks at a point targety above the man and sits cameraDistance back along
		 // -x, the same spot that updateScene computes for mainAngle 0.
		 scene.camera().target = new Number3d(man.position().x, man.position().y + targety, man.position().z);									
		 scene.camera().position.x = man.position().x - cameraDistance;
		 
		 setHouseCover();
		 
		  initialise_variables();
		   
		  setMyHealthPanel();
		     
		   allshot = false;
		   
		   loadHouse();
		   
		   loadActors(stage);
		   
		   // The kill count restarts, so onUpdateScene compares only this stage's kills with
		   // no_allotted.
		   shotaliens = 0;
		   
		   enemy_positions();
		   
		   if (armStart){
				findViewById(R.id.gameStart).setOnClickListener(new View.OnClickListener() {

		 		      @Override
		 		          public void onClick(View v) {
							findViewById(R.id.gameStart).setVisibility(View.INVISIBLE);
		 		    	  
		 		    	  findViewById(R.id.gameStart2).setVisibility(View.INVISIBLE);
		 		    	 playStageMusic();
		 		    	 blankOutZeroes();
		 		    	 gamePaused = false;
		 		    	  }
		 			});
		   }
    }
    
    /**
     * Parses the seven house models and the three alien templates as 3DS, and the man as an
     * animated MD2, from raw resources. It then clones the templates into the three alien groups.
     * The light and camera setup repeat what loadUpAll does later.
     */
    public void load_models(){
		mylight = new Light();
		mylight.position.setX(0);
	    mylight.position.setY(10);
		mylight.position.setZ(0);
		mylight.ambient.setAll(red,green,blue,alpha);
		
		parser = Parser.createParser(Parser.Type.MAX_3DS,
		getResources(),
		"com.veltelix.alienhunt3d:raw/house1", false);
		parser.parse();
		house1 = parser.getParsedObject();
		
		parser = Parser.createParser(Parser.Type.MAX_3DS,
				getResources(),
				"com.veltelix.alienhunt3d:raw/house2", false);
				parser.parse();
				house2 = parser.getParsedObject();

				parser = Parser.createParser(Parser.Type.MAX_3DS,
						getResources(),
						"com.veltelix.alienhunt3d:raw/house3", false);
						parser.parse();
						house3 = parser.getParsedObject();

						parser = Parser.createParser(Parser.Type.MAX_3DS,
								getResources(),
								"com.veltelix.alienhunt3d:raw/house4", false);
								parser.parse();
								house4 = parser.getParsedObject();

								parser = Parser.createParser(Parser.Type.MAX_3DS,
										getResources(),
										"com.veltelix.alienhunt3d:raw/house5", false);
										parser.parse();
										house5 = parser.getParsedObject();

										parser = Parser.createParser(Parser.Type.MAX_3DS,
												getResources(),
												"com.veltelix.alienhunt3d:raw/house6", false);
												parser.parse();
												house6 = parser.getParsedObject();

												parser = Parser.createParser(Parser.Type.MAX_3DS,
														getResources(),
														"com.veltelix.alienhunt3d:raw/house7", false);
														parser.parse();
														house7 = parser.getParsedObject();
														
		parser = Parser.createParser(Parser.Type.MD2,
				getResources(),
				"com.veltelix.alienhunt3d:raw/man", false);
				parser.parse();
				man = parser.getParsedAnimationObject();
														
		parser = Parser.createParser(Parser.Type.MAX_3DS,
						getResources(),
						"com.veltelix.alienhunt3d:raw/alien1", false);
						parser.parse();
						alien1 = parser.getParsedObject();
																					

		parser = Parser.createParser(Parser.Type.MAX_3DS,
								getResources(),
								"com.veltelix.alienhunt3d:raw/alien2", false);
								parser.parse();
								alien2 = parser.getParsedObject();
		
		parser = Parser.createParser(Parser.Type.MAX_3DS,
				getResources(),
				"com.veltelix.alienhunt3d:raw/alien3", false);
				parser.parse();
				alien3 = parser.getParsedObject();

//LOAD ALIENS						
		aliens1 = new Object3dContainer[9];
int count = 0;
do{
	aliens1[count] = alien1.clone();
	aliens1[count].rotation().y = 90;
	 setalienPosition(aliens1[count], obstacles[obstacles.length - 1][0], obstacles[obstacles.length - 1][2], obstacles[obstacles.length - 1][1], obstacles[obstacles.length - 1][3]);
	aliens1[count].position().y = -20;
	count++;
}while (count <= aliens1.length - 1);

aliens2 = new Object3dContainer[8];
count = 0;
do{
	
	aliens2[count] = alien2.clone();
	aliens2[count].rotation().y = 90;
setalienPosition(aliens2[count], obstacles[obstacles.length - 1][0], obstacles[obstacles.length - 1][2], obstacles[obstacles.length - 1][1], obstacles[obstacles.length - 1][3]);
aliens2[count].position().y = -20;
count++;
}while (count <= aliens2.length - 1);

aliens3 = new Object3dContainer[8];
count = 0;
do{
	aliens3[count] = alien3.clone();
aliens3[count].rotation().y = 90;
setalienPosition(aliens3[count],obstacles[obstacles.length - 1][0], obstacles[obstacles.length -1][2] , obstacles[obstacles.length - 1][1] , obstacles[obstacles.length - 1][3]);
aliens3[count].position().y = -20;
count++;
}while (count <= aliens3.length - 1);

		man.rotation().x = -90;
		  scene.camera().position.y +=10;
		 cameraDistance = 7;
		scene.camera().target = new Number3d(man.position().x, man.position().y + targety, man.position().z);									
		
		scene.camera().position.x = man.position().x - cameraDistance;
		
	}
    
    /**
     * Allocates the per-child arrays to the child count, so it must run after initScene has added
     * every child. It then resets them through initialise_variables.
     */
    public void load_stage(int stgnum){
   
    headings = new float[scene.numChildren()];
    	
    	tracked = new boolean[scene.numChildren()];
    	
	spot = new int[scene.numChildren()];
	shot = new boolean[scene.numChildren()];
   state = new String[scene.numChildren()];
    	
   // Twelve health segments for the player, each holding 0 to 2 hits.
   my_health = new int[12];
    	
    	
    	initialise_variables();
    }
    
   
    
    /**
     * Steers an alien one step toward (targetX, targetZ) on one of eight headings. Later tests override
     * earlier ones, so within 0.3 of either axis line the straight heading replaces the diagonal.
     * The stored heading is then negated to match the sign used by movement and rotation.
     */
    public void moveCharacterToSpot(Object3d char1, int index, float targetX, float targetZ, int effect, boolean chase){
    	// An alien exactly on the target's x or z line skips the move and drops tracked, which
    	// makes updateAlien fetch the next point.
    	if (targetX != char1.position().x && targetZ != char1.position().z){
      
    	if (chase){
    		// While chasing, the alien climbs or sinks one unit per tick toward the height targety
    		// above the man.
    		if (man.position().y + targety < char1.position().y){
    		char1.position().y -= 1;
    		}
    		else {
    			char1.position().y += 1;
    		}
    	}
    	// The heading stored on the last tick is tested. A new heading toward the target is chosen
    	// only while that direction is free.
    	if (check_for_collision(char1,headings[index],1)){
    		
    		// Example: alien at (5, 5), target (2, 8). This case sets 135, the negation makes it
    		// -135, and at speed 0.4 the step below adds -0.28 to x and +0.28 to z.
    		if (  (char1.position().x > targetX) && (char1.position().z > targetZ) 
    	    		
              ){
       headings[index] = -135f;
   }
   	if ( (char1.position().x < targetX) && (char1.position().z > targetZ) 
   	    	 
   	     ){
       headings[index] = -45f;
   }
   	if ( (char1.position().x > targetX) && (char1.position().z < targetZ) 
 	    		
    ){
    headings[index] = 135f;
}
	
			if ( (char1.position().x < targetX) && (char1.position().z < targetZ) 
		    	 
			 	     ){
				headings[index] = 45f;
 }
			if (char1.position().z < targetZ && Math.abs(char1.position().x - targetX) < 0.3f){
				headings[index] = 90f;
			}
			
			if (char1.position().z > targetZ && Math.abs(char1.position().x - targetX) < 0.3f){
				headings[index] = -90f;
			}
			
			if (char1.position().x < targetX && Math.abs(char1.position().z - targetZ) < 0.3f){
				headings[index] = 0f;
			}
			
			if (char1.position().x > targetX && Math.abs(char1.position().z - targetZ) < 0.3f){
				headings[index] = 180f;
			}
			
    	
    	headings[index] = -headings[index];
    	// effect 0 uses speed, and any other value uses speed2.
    	if (effect == 0){
    	char1.position().x += (speed * Math.cos((headings[index]) * 0.0174532925f));
    	char1.position().z -= (speed * Math.sin((headings[index]) * 0.0174532925f));
    	}
    	
    	else{
        	char1.position().x += (speed2 * Math.cos((headings[index]) * 0.0174532925f));
        	char1.position().z -= (speed2 * Math.sin((headings[index]) * 0.0174532925f));
        	}
    	} 
    	
    	else{
    		// Blocked: each axis heading that is free is taken in turn, and later ones win, so 180
    		// is taken if free, else 0, then -90, then 90. With none free the old heading is kept.
    		// These headings are used as they are, without the negation.
    		if (check_for_collision(char1, 90f, 1)){
    			headings[index] = 90f;
    		}
    		if (check_for_collision(char1, -90f, 1)){
    			headings[index] = -90f;
    		}
    		if (check_for_collision(char1, 0f, 1)){
    			headings[index] = 0f;
    		}
    		if (check_for_collision(char1, 180f, 1)){
    			headings[index] = 180f;
    		}
    		char1.position().x += (speed * Math.cos((headings[index]) * 0.0174532925f));
    		char1.position().z -= (speed * Math.sin((headings[index]) * 0.0174532925f));
    	}
    	  // The model is turned to face the stored heading.
    	  char1.rotation().y = headings[index];
    	
    	// Arriving within 0.3 on both axes flips tracked. updateAlien then calls getNewSpot, which
    	// advances the path point and sets tracked again.
    	if (Math.abs(targetZ - char1.position().z) <= 0.3f && Math.abs(targetX - char1.position().x) <= 0.3f){
    		int indx =  getCharactersIndex(char1);
    		if (tracked[indx] == true){
    			tracked[indx] = false;
    		}
    		else {
    			tracked[indx] = true;
    		}
    	}
    	}
    	else{
    		int a =  getCharactersIndex(char1);
    		tracked[a] = false;
    	
    }
    }
    
    /**
     * Moves the man one step in the given direction (1 forward, 2 back, 3 left, 4 right) when
     * check_for_collision allows it, and resets pass_count. When the step is blocked and
     * pass_count has reached 3, the man creeps 0.1 in that direction with no collision test, which
     * lets repeated presses push through. Example: heading 90 forward changes x by 0.4 * cos 90 =
     * 0 and z by -0.4.
     */
    public void move_character(AnimationObject3d character, float heading, int direction){
    	 
	    	if (direction == 1){
	    	if (	check_for_collision(character, (heading), 1)){
	    		
	    		character.position().x +=  speed * Math.cos((heading) * 0.0174532925f);
	    		character.position().z -=  speed * Math.sin((heading) * 0.0174532925f);
	    	     	pass_count = 0;
	    	
	    		}
	    	else if (	pass_count >= 3){
	    		
	    		character.position().x +=  (0.1f * Math.cos((heading) * 0.0174532925f));
	    		character.position().z -=  (0.1f * Math.sin((heading) * 0.0174532925f));
	    	}
	    	}
	    	if (direction == 2){
	    	if(	check_for_collision(character, heading, 2)){
	    		
	    		character.position().x -=  speed * Math.cos((heading) * 0.0174532925f);
	    		character.position().z +=  speed * Math.sin((heading) * 0.0174532925f);
	    	     	pass_count = 0;
	    		}
	    	else if (	pass_count >= 3){
	    		
	    		character.position().x -=  (0.1f * Math.cos((heading) * 0.0174532925f));
	    		character.position().z +=  (0.1f * Math.sin((heading) * 0.0174532925f));
	    	}
	    	}
	    	if (direction == 3){
	    	if (	check_for_collision(character, heading, 3)){
	    		
	    		character.position().z -=  speed * Math.cos((heading) * 0.0174532925f);
	    		character.position().x -=  speed * Math.sin((heading) * 0.0174532925f);
	    		pass_count = 0;
	    	}
	    	else if (pass_count >= 3){
	    		
	    		character.position().z -=  (0.1f * Math.cos((heading) * 0.0174532925f));
	    		character.position().x -=  (0.1f * Math.sin((heading) * 0.0174532925f));
	    	}
	    	}
	    	if (direction == 4){
	    	if (	check_for_collision(character, heading, 4)){
	    		
	    		character.position().z +=  speed * Math.cos((heading) * 0.0174532925f);
	    		character.position().x +=  speed * Math.sin((heading) * 0.0174532925f);
	    		pass_count = 0;
	    	}
	    	else if (pass_count >= 3){
	    		
	    		character.position().z +=  (0.1f * Math.cos((heading) * 0.0174532925f));
	    		character.position().x +=  (0.1f * Math.sin((heading) * 0.0174532925f));
	    	}
	    	}
	    	
    }
    
    /**
     * If neither the main menu nor the exit panel shows, the menu is shown. Otherwise the exit
     * panel is shown, unless it is already visible, in which case the activity finishes.
     */
    @Override
    public void onBackPressed() {
    	gamePaused = true;
    	if (findViewById(R.id.mainInterface).getVisibility() == View.INVISIBLE && findViewById(R.id.exitLayout).getVisibility() == View.INVISIBLE){
    		setView("mainInterface");
    		gamePaused = true;
    	}
    	else {
    		if (findViewById(R.id.exitLayout).getVisibility() == View.INVISIBLE){
    			setView("exitLayout");
    		}
    		else {
      	this.finish();
    		}
    	}
      }

   	
    /**
     * Starts the ad SDK, loads the paths and obstacles for stage_number (initScene needs the
     * boundary), attaches the 3D view and shows the splash screen. After 4 seconds a background
     * thread posts to the handler. The handler arms a tap that either resumes a paused game or
     * opens the main menu. The stored log record is split into two fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        
        ApptuttiSDK.getInstance().init(this, new IInitListener() {
            @Override
            public void onInitialized(UserInfo userInfo) {
            }

            @Override
            public void onInitializeFailed(String msg) {
            }
        });
        loadStructs(stage_number);
        
        call_up_scene();
        setView("mainLayout");
        checkInternet();
       
        mainText = (TextView) findViewById(R.id.maintext);
      
   // Created on the main thread, so handleMessage runs there and may touch views.
   handler = new Handler() {
         
               @Override
               public void handleMessage(Message msg) {
                   mainText.setText("轻触继续");
                   
    		findViewById(R.id.startupmain).setOnClickListener(new View.OnClickListener() {

 		      @Override
 		          public void onClick(View v) {
 		    	
 		   if (loadPauseSnapshot() != null){
                
 			    loadStartMenuWorkings();
 			    findViewById(R.id.startupmain).setVisibility(View.INVISIBLE);
 			   mainText.setVisibility(View.INVISIBLE);
 			    		 setView("gameLayout");
 			    		findViewById(R.id.gameStart).setVisibility(View.INVISIBLE);
 			    	    findViewById(R.id.gameStart2).setVisibility(View.INVISIBLE);
 			    		 // The snapshot is applied twice. The first pass sets stage_number so that
 			    		 // loadUpAll builds the right stage. The second writes the saved positions
 			    		 // and counters over the state that loadUpAll just reset.
 			    		 loadPauseSnapshot();
 			    		try {
    								applySnapshot(progress);
                               }
                                  
                                 catch (Exception e){}
                             loadUpAll(stage_number,false);

 			    		 gamePaused = false;

 			    try {
   					applySnapshot(progress);
                   }
                              
                     catch (Exception e){
                  	
                        }
                   removePauseSnapshot();
                            }
   		       else {
    			             setView("mainInterface");
			              				loadStartMenuWorkings();
			             	}

                   }
            		 												
 		   });
    		
         }
   };
   
         new Thread(new Runnable() { 
               @Override
               public void run() {
                   try{
                       // The splash screen stays for four seconds. The sleep runs off the main
                       // thread, and any failure is ignored.
                       Thread.sleep(4000);
                       
                       handler.sendMessage(handler.obtainMessage());
                   }catch(Throwable t){ 
                       
                   }
           
                }
         }).start();
    	
    	try {
    	// A missing record makes loadLogs return null, and the resulting exception leaves both
    	// fields null.
    	String[] logs = loadLogs().split(":");
    	 appuser = logs[0];
    	 apppswd = logs[1];
    	}
    	catch (Exception e){}
       
       }
       
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alien_hunt3_d, menu);
        return true;
    }
    
    /**
     * Darkens the light, releases every movement flag, stops the music and writes a pause
     * snapshot, which onResume and the splash handler look for. Exceptions, such as those thrown
     * before the scene is built, are ignored.
     */
    @Override
    public void onPause(){
    	super.onPause();
	try {
	mylight.ambient.setAll(0,0,0,0);
	}
	catch (Exception e){}
    	frontd = false;
   		backd = false;
   		leftd = false;
   		rightd = false;
   		stopSound(getApplicationContext());
		     try {
        	    savePauseSnapshot();
	         }
     
        	catch (Exception e){}
    }
    
     
    /**
     * Restores the light. When a pause snapshot exists, it rewires the menu, applies the snapshot
     * so stage_number is right, reloads that stage and stays paused. loadUpAll resets the
     * per-child state after the apply; the saved state returns when the pause message is tapped,
     * because that handler applies the snapshot again.
     */
    @Override
    public void onResume(){
    	super.onResume();
try {
	mylight.ambient.setAll(red,green,blue,alpha);
}
	catch (Exception e){}
if (loadPauseSnapshot() != null){
	 loadStartMenuWorkings();
  		    		 try {
						loadPauseSnapshot();
						applySnapshot(progress);
		       loadUpAll(stage_number, false);
  					}
		       
  					catch (Exception e){
  						        
  					}
  		    		 gamePaused = true;
	}	  		    
    }
    
    
    /**
     * Same shutdown as onPause, writing the pause snapshot again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
		mylight.ambient.setAll(0,0,0,0);
	}
	catch (Exception e){}
     		frontd = false;
    		backd = false;
    		leftd = false;
    		rightd = false;
    		stopSound(getApplicationContext());
		     try {
        	    savePauseSnapshot();
	         }
             
        	catch (Exception e){}   
    }
    
    /**
     * Drag turning. ACTION_DOWN records the touch point, ACTION_MOVE turns by the change since the
     * last event divided by -sensitivity, and ACTION_UP clears both. Example: with sensitivity 75, a
     * 100 px drag to the right gives touchTurn -1.33, which updateScene turns into -9.3 degrees on
     * mainAngle.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
    	 if (ev.getAction() == MotionEvent.ACTION_UP) {
                 xpos =  -1;
                 ypos =  -1;
                 touchTurn = 0;
                 touchTurnUp = 0;
         } else {
         if (ev.getAction()== MotionEvent.ACTION_MOVE){
             float xd = ev.getX() - xpos;
             float yd = ev.getY() - ypos;

             xpos = ev.getX();
             ypos = ev.getY();

             touchTurn = xd / -sensitivity;
             touchTurnUp =  yd / -sensitivity;
         
         
         } else if (ev.getAction()== MotionEvent.ACTION_DOWN) {
                 xpos = ev.getX();
                 ypos = ev.getY();
                 
         } else {
        	 // Other actions wait 20 ms and then go to the activity's own touch handling.
        	 try{
        	 Thread.sleep(20);
         }
        	 
                 catch (Exception e){}
                 return super.onTouchEvent(ev);
                
         }
         
         }
         
         return true;
         
    }

    /**
     * Per-frame rules and HUD pass. It keeps the pause message armed, applies damage for being
     * stuck and for nearby aliens, ends the stage when enough aliens are killed, shows the fail
     * cover when health runs out, and refreshes the crosshair and the map.
     */
    @Override
    public void onUpdateScene(){
        
       if (gamePaused){
    	   
			// The pause message and its resume handler are set again on every paused frame.
			TextView countdown = (TextView) findViewById(R.id.countdown);
			countdown.setVisibility(View.VISIBLE);
        		
        		countdown.setText("游戏暂停");
        		countdown.setOnClickListener(new View.OnClickListener() {
        	    	
                    @Override
                    public void onClick(View v) {
                   	 if (loadPauseSnapshot() != null){
           		    		 loadPauseSnapshot();
           		    		 try {
     	         		    	 applySnapshot(progress);
     	         		         }
     	         		    	
     	         		    	   catch (Exception e){
     	         		    	          	   }
                   		    removePauseSnapshot();
                   		 
                   		 gamePaused = false;
                   	     findViewById(R.id.countdown).setVisibility(View.INVISIBLE);
           		    }
	
                    }
	        		});
       }
       else{
    	   findViewById(R.id.countdown).setVisibility(View.INVISIBLE); 
       }
       
    	// Once fully_loaded is set, the start cover shows the tap-to-start image.
    	if (fully_loaded){
    		((ImageView) findViewById(R.id.gameStart2)).setImageResource(R.drawable.touchtostart);
    	}
    	
    	blankOutZeroes();
    	if (!gamePaused){
    		// While the man is stuck (pass_count at 3 or more), each frame adds one to
    		// reduce_count. When reduce_count is exactly 2 below, it resets and a health segment
    		// is lost.
    		if (pass_count >= 3){
    			reduce_count++;
    			
    		}
    		
    		if (reduce_count == 2){
    			reduce_count = 0;
    			reduceMyHealth();
    		}
    
    		
    		int count2 = 0;
    		do{
    			               		
    			 if (isAlienIndex(count2)){
    			 
                 	
                 	// This holds unless all four direction buttons are held at once.
                 	if (!leftd || !rightd || !frontd || !backd){
                 		
                 		 // Each visible alien within half its stage's sight radius adds one per
                 		 // frame, and when reduce_count reaches exactly 10 a segment is lost.
                 		 // Example: stage 1 has radius 20, so aliens closer than 10 units count.
                 		 if (( getDistanceBetween(man,scene.getChildAt(count2)) < detect_distance[stage_number - 1]/2f) && !state[count2].equals("invisible")){
                         	reduce_count++;
                   
                 		 }
                 	}
                 	
                 	if (reduce_count == 10){
                 		reduce_count = 0;
                 		reduceMyHealth();
                 	}
                      
                      if (!state[count2].equals("invisible") && !shot[count2]){
                    	  allshot = false;
                      }
     
    			 }
    			 
    		count2++;
    		
    		}while (count2 <= scene.numChildren() - 1);
    	}
    	 
    	 
    	// Stage end. shotaliens is zeroed here, so the block runs once per stage end. The cover's
    	// next tap raises stage_number, saves "stage:points" and loads the new stage with
    	// gameStart armed.
    	if (getNumberShot() >= no_allotted[stage_number - 1]){
    		removeKillSnapshot();
    		shotaliens = 0;
    		gamePaused = true;
    		
    		
    		// Stages up to 7 get the end-of-stage cover. A later stage gets the closing image, and
    		// its tap leads to the exit panel.
    		if (stage_number <= 7){
    			((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.endstage);
    			call_interstitial_apptutti();
    			  
    			 findViewById(R.id.gameStart).setOnClickListener(new View.OnClickListener() {

    		 		      @Override
    		 		          public void onClick(View v) {
    		 		    	  if (loadGame() != null){
    			    	    	   oldpoints = Integer.parseInt(loadGame().split(":")[1]);
    		 	       }
    		 		      stage_number++;
		
    			    	  saveGame(stage_number + ":" + getPoints());
    			    	 
				    	  loadUpAll(stage_number, true);
    		 		    	 }
    		 		          });
    		}
    		else{
    			((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.thanks);
    			call_interstitial_apptutti();
    		findViewById(R.id.gameStart).setOnClickListener(new View.OnClickListener() {

		      @Override
		          public void onClick(View v) {
		   setView("exitLayout"); 
    		 	}
    		          });
    		}
    		findViewById(R.id.gameStart).setVisibility(View.VISIBLE);
  	  
    		findViewById(R.id.gameStart2).setVisibility(View.VISIBLE);
    		
    	}
    	
    	// health stays false until loadUpAll resets it, so the fail cover is set again every frame
    	// until it is tapped.
    	if (health == false){
    		removeKillSnapshot();
    		gamePaused = true;
    		((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.fail);
    		findViewById(R.id.gameStart).setOnClickListener(new View.OnClickListener() {

		      @Override
		          public void onClick(View v) {
		    	  		loadUpAll(stage_number, true);
		    	  		
		    	  		 display_fail_dialog();
		    	     	 }
			
    	    		});
    		
    		findViewById(R.id.gameStart).setVisibility(View.VISIBLE);
    		
    		findViewById(R.id.gameStart2).setVisibility(View.VISIBLE);
    		
    	}
    	
    	
    	
    	if (gamePaused == false){
    	((TextView) findViewById(R.id.red)).setText(redText);
    	
    	 // Refreshes the crosshair and the health panel. Exceptions are ignored.
    	 try{
    	      getTarget(0.5f);
    	 }
    	 catch (Exception e){}
    	  
  	   // A new MapDraw replaces the previous one in the map container on every running frame.
  	   map = new MapDraw(this, this, false);
  	   map.setBackgroundColor(Color.TRANSPARENT);
		((LinearLayout) findViewById(R.id.map)).removeAllViews();
		((LinearLayout)findViewById(R.id.map)).addView(map);
    	}
    	loadHouse();
    	
    	checkInternet();
    }
    
    /**
     * Creates a looping player for the music and stores it in mp; playStageMusic stops the
     * previous one first. The volume is the stored setting divided by 100, so 50 gives 0.5 on both
     * channels.
     */
    public void playSound(Context context, int sound) {
   	 mp = MediaPlayer.create(context, sound);
        mp.setLooping(true);
        if (loadSettings() != null){
     	       String[] parts  = loadSettings().split(">");
     	       int volume = Integer.parseInt(parts[0]);
     	       float factor = volume/100f;
     	      mp.setVolume(factor, factor);
        }
        
        else {
     	   
       mp.setVolume(5, 5);
        }
     	  mp.start();
    	
   }
    	    
 /**
  * Plays a one-shot effect. The previous effect player is released first, so only one is alive.
  * Volume follows the same setting as playSound.
  */
 public void playEffect(Context context, int sound) {
    	 if (mp2 != null){
    	    mp2.release();
    	 }
    	 mp2 = MediaPlayer.create(context, sound);
         mp2.setLooping(false);
         if (loadSettings() != null){
      	       String[] parts  = loadSettings().split(">");
      	       int volume = Integer.parseInt(parts[0]);
      	       float factor = volume/100f;
      	      mp2.setVolume(factor, factor);
         }
         
         else {
      	   
        mp2.setVolume(5, 5);
         }
      	  mp2.start();
    	
    }
    
 /**
  * Stops the current music, registers the scene touch listener again and starts the stage's track.
  * Stage 8 reuses the first track, and other numbers play nothing.
  */
 public void playStageMusic(){
 
		stopSound(getApplicationContext());
		
		try {
			
		findViewById(R.id.scene1Holder).setOnTouchListener(this);
		
		}
		catch (Exception t){
			
		}
		if (stage_number == 1){
	playSound(getApplicationContext(),R.raw.ghosty1);
		}
		
		if (stage_number == 2){
			playSound(getApplicationContext(),R.raw.ghosty2);
		}
		
		if (stage_number == 3){
			playSound(getApplicationContext(),R.raw.ghosty3);
		}
		
		if (stage_number == 4){
			playSound(getApplicationContext(),R.raw.ghosty4);
		}
		if (stage_number == 5){
			playSound(getApplicationContext(),R.raw.ghosty5);
		}
		if (stage_number == 6){
			playSound(getApplicationContext(),R.raw.ghosty6);
		}
		if (stage_number == 7){
			playSound(getApplicationContext(),R.raw.ghosty7);
		}
		if (stage_number == 8){
		    playSound(getApplicationContext(),R.raw.ghosty1);
			}
    	
    }
    
    
    /**
     * Sets x and z to random values in [0, 1) and leaves y untouched.
     */
    public void randomize(Object3d alien){
     
    	alien.position().x = (float) Math.random();
    	alien.position().z = (float) Math.random();
    }
  
    /**
     * Called on each shot. The first three shots only count; the fourth costs a health segment and
     * restarts the count, so every fourth shot hurts the player.
     */
    public void reduceHealth(){
    	if (reducehealthcount < 3){
    		reducehealthcount++;
    	}
    	else {
    		reduceMyHealth();
            reducehealthcount = 0;
    	}
    }
    
    /**
     * Adds one hit to the first of the twelve segments still below 2, so segments fill in order.
     * After 24 hits every segment is full, and the 25th sets health false, which onUpdateScene
     * turns into the fail screen. The panel is redrawn on every call.
     */
    public void reduceMyHealth(){
    	if (my_health[0] < 2){
    		my_health[0] ++;
    	}
    	else if (my_health[1] < 2){
    		my_health[1] ++;
    	}
    	else if (my_health[2] < 2){
    		my_health[2] ++;
    	}
       
    	else if (my_health[3] < 2){
    		my_health[3] ++;
    	}
    	
    	else if (my_health[4] < 2){
    		my_health[4] ++;
    	}
    	else if (my_health[5] < 2){
    		my_health[5] ++;
    	}
    	
    	else if (my_health[6] < 2){
    		my_health[6] ++;
    	}
    	
    	else if (my_health[7] < 2){
    		my_health[7] ++;
    	}
    	
    	else if (my_health[8] < 2){
    		my_health[8] ++;
    	}
    	
    	else if (my_health[9] < 2){
    		my_health[9] ++;
    	}
    	
    	else if (my_health[10] < 2){
    		my_health[10] ++;
    	}
    	
    	else if (my_health[11] < 2){
    		my_health[11] ++;
    	}
    	
    	else {
    		health = false;
    	}
    	
    	
    	setMyHealthPanel();
    		
    }
    
   /**
    * Records a hit on the child at index. The four segments take two hits each, so the ninth hit
    * kills: the alien is moved to (40, -20, 50), marked shot and counted, the player's health is
    * refilled and a kill snapshot is saved. Points come from calculatePoints after the move, so a
    * man at the origin earns 67, the truncated distance 67.08 to that spot. An index of -1 throws
    * on the first array access.
    */
   public void reducealienHealth(int index)
    
    {
    	
    	if (alien_health[index][0] < 2){
    		alien_health[index][0] ++;
    	}
    	else if (alien_health[index][1] < 2){
    		alien_health[index][1] ++;
    	}
    	else if (alien_health[index][2] < 2){
    		alien_health[index][2] ++;
    	}
       
    	else if (alien_health[index][3] < 2){
    		alien_health[index][3] ++;
    	}
    	
    	else {// killed: move it out of the scene and score it
    		
    scene.getChildAt(index).position().y = -20f;
    		scene.getChildAt(index).position().x = 40f;
    		scene.getChildAt(index).position().z = 50f;
    		((ImageView) findViewById(R.id.crosshaired)).setImageResource(R.drawable.pop);
    		shot[index] = true;
    		shotaliens++;
    		addPoints(calculatePoints(scene.getChildAt(index)));
    		restoreMyHealth();
    		try {
    			 saveKillSnapshot();
                 }
    			 catch (Exception e){}
    	      }
    	// Redraws the panel for this alien with its segments after the hit.
    	setHealthPanelFor(index);
    		
    }
   
   /**
    * Clears the per-kill snapshot; removePauseSnapshot clears the pause/stop snapshot.
    */
   public void removeKillSnapshot(){
	   try{
		   SharedPreferences myPreferences
           = getSharedPreferences("pref",
           MODE_PRIVATE);
   SharedPreferences.Editor myEditor = myPreferences.edit();
   myEditor.remove("savedData_");
  
   myEditor.commit();
	   }
   
   catch(Exception e){
   	
   }
   }
   
   /**
    * Clears the pause and stop snapshot under "_savedData", so the resume paths stop restoring it.
    */
   public void removePauseSnapshot(){
	   try{
		   SharedPreferences myPreferences
           = getSharedPreferences("pref",
           MODE_PRIVATE);
   SharedPreferences.Editor myEditor = myPreferences.edit();
   myEditor.remove("_savedData");
  
   myEditor.commit();
	   }
   
   catch(Exception e){
   	
   }
   }
   
   /**
    * Returns to stage 1 with zero points and saves "1:0" as the continue record.
    */
   public void reset_scores(){
	   stage_number = 1;
       units3 = 0;
        tens3 = 0;
       hundreds3 = 0;
       thousands3 = 0;
       tenthousands3 = 0;
       saveGame(stage_number + ":" + getPoints());
   }
   
   /**
    * Clears all twelve player segments and the shot counter used by reduceHealth, then redraws the
    * panel. Every kill calls this.
    */
   public void restoreMyHealth(){
		int count = 0;
		while (count <= 11){
			my_health[count] = 0;
			
			count++;
		}
		reducehealthcount = 0;
		setMyHealthPanel();
	}
	
   /**
    * Same as loadPauseSnapshot for the snapshot saved after each kill.
    */
   public void loadKillSnapshot(){
	   String stored = null;
   	 try{
   		 SharedPreferences myPreferences
            = getSharedPreferences("pref",
            MODE_PRIVATE);
   		 stored = (myPreferences.getString("savedData_", null));
            
            if (stored.length() >= 1){
           	 progress = stored;
            }
   	 }
   	   catch (Exception y){}
   }
   
   /**
    * Returns the pause snapshot under "_savedData", or null when it is absent or empty. As a side
    * effect a non-empty value is copied into progress, which is how every caller passes it to
    * applySnapshot.
    */
   public String loadPauseSnapshot(){
	   String stored = null;
   	 try{
   		 SharedPreferences myPreferences
            = getSharedPreferences("pref",
            MODE_PRIVATE);
   		 stored = (myPreferences.getString("_savedData", null));
            
            if (stored.length() >= 1){
           	 progress = stored;
            }
   	 }
   	   catch (Exception e){
   		   stored = null;
   	   }
   	   
   return stored;
   }
	
	 public void applySnapshot(String snapshot){
   	  
   	  // Expects the layout written by saveKillSnapshot or savePauseSnapshot. A null or malformed string
   	  // throws part way through, and fields assigned before the failure keep their new values.
   	  // Every caller wraps this call in a try that ignores the exception.
   	  String[] fields = snapshot.split(":");
   	  stage_number = Integer.parseInt(fields[0]);
   	  
   	  int field = 1;
   	  int child = 0;
   	  // Fields 1 to 12 are the player's health segments, so field leaves this loop at 13, the first
   	  // child field.
   	  while (field <= 12){
   		 my_health[field -1] = Integer.parseInt(fields[field]);
   		 field++;
	     }
   	 
   	  // Child fields sit between the twelve health fields and the last four. Example: 33 children
   	  // give 50 fields, and this loop reads fields 13 to 45 into children 0 to 32. Each child
   	  // field holds twelve '>'-separated values: x, y, z, heading, tracked, spot, shot, state and
   	  // four health segments.
   	  while (field < fields.length - 4){
   		  String[] values = fields[field].split(">");
   	   
   	   scene.getChildAt(child).position().setAll(Float.parseFloat(values[0]), Float.parseFloat(values[1]), Float.parseFloat(values[2]));
   	   			   
   	   headings[child] = Float.parseFloat(values[3]);
   	   
   	   tracked[child] = Boolean.parseBoolean(values[4]);
   	   
   	   spot[child] = Integer.parseInt(values[5]);
   	   
   	   shot[child] = Boolean.parseBoolean(values[6]); 
   	   
   	   state[child] = values[7];
   	   
   	   alien_health[child][0] = Integer.parseInt(values[8]);
   	   
   	   alien_health[child][1] = Integer.parseInt(values[9]);
   	   
   	   alien_health[child][2] = Integer.parseInt(values[10]);
   	   
   	   alien_health[child][3] = Integer.parseInt(values[11]);
   	   
   	   field ++;
   	   child ++;
   	  }
   	  // The last four fields are mainAngle, the man's x rotation, the points and the kill count.
   	  // setPoints redraws the digits.
   	  mainAngle = Float.parseFloat(fields[fields.length - 4]);
   	  man.rotation().x = Float.parseFloat(fields[fields.length - 3]);
   	  setPoints(Integer.parseInt(fields[fields.length - 2]));
   	  shotaliens = Integer.parseInt(fields[fields.length - 1]);
   	  setMyHealthPanel();
   	  
     }
   /**
    * Returns the house for stage_number. Stage 8 and any number outside 1 to 7 give house1.
    */
   public Object3d returnHouse(){
   	Object3d building;
   	
   	if (stage_number == 1){
   		building = house1;}
   	
   	else if (stage_number == 2){
   		building = house2;
           }
   	else if (stage_number == 3){
   		building = house3;
           }
   	else if (stage_number == 4){
   		building = house4;
           }
   	else if (stage_number == 5){
   		building = house5;
           }
   	else if (stage_number == 6){
   		building = house6;
           }
   	else if (stage_number == 7){
   		building = house7;
           }
   	else if (stage_number == 8){
   		building = house1;
           }
   	else {
   		building = house1;
           }
   	return building;
       }
   
  /**
   * Rounds toward negative infinity at two decimals: 3.14159 gives 3.14 and -1.234 gives -1.24.
   */
  public double roundOff(float x) {
	return Math.floor(x*100f)/100d;
  }   
   
   
  /**
   * Stores the continue record under "savedData3", written as "stage:points". Passing null leaves
   * loadGame returning null.
   */
  public void saveGame(String game){
  	try{
  		 SharedPreferences myPreferences
           = getSharedPreferences("pref",
           MODE_PRIVATE);
   SharedPreferences.Editor myEditor = myPreferences.edit();
   myEditor.putString("savedData3", game);
  myEditor.commit();
  	}
  	catch (Exception x){}
  }
  
 /**
  * Stores the string that loadLogs reads back.
  */
 public void saveLogs(String logs){
  	
	try{
  		 SharedPreferences myPreferences
           = getSharedPreferences("pref",
           MODE_PRIVATE);
  SharedPreferences.Editor myEditor = myPreferences.edit();
   myEditor.putString("savedData4", logs);
 myEditor.commit();
 	}
 	catch (Exception e){}
   }
     
     /**
      * Stores the string that loadProg reads back.
      */
     public void saveProg(String logs){
      	
    	try{
    		 SharedPreferences myPreferences
               = getSharedPreferences("pref",
               MODE_PRIVATE);
      SharedPreferences.Editor myEditor = myPreferences.edit();
       myEditor.putString("savedProg", logs);
     myEditor.commit();
     	}
     	catch (Exception e){}
       }
     
     /**
      * Writes progress under "savedData_", the key that loadKillSnapshot reads and
      * removeKillSnapshot clears.
      */
     public void storeKillSnapshot(){
      	try{
    		 SharedPreferences myPreferences
             = getSharedPreferences("pref",
             MODE_PRIVATE);
     SharedPreferences.Editor myEditor = myPreferences.edit();
     myEditor.putString("savedData_", progress);
   myEditor.commit();
    	}
    	catch (Exception s){}
      }
     
     /**
      * Writes progress under "_savedData", the key that loadPauseSnapshot reads and
      * removePauseSnapshot clears.
      */
     public void storePauseSnapshot(){
      	try{
    		 SharedPreferences myPreferences
             = getSharedPreferences("pref",
             MODE_PRIVATE);
     SharedPreferences.Editor myEditor = myPreferences.edit();
     myEditor.putString("_savedData", progress);
   myEditor.commit();
    	}
    	catch (Exception s){}
      }
    
   /**
    * Stores the "volume>sensitivity*2" string that loadSettings reads.
    */
   public void saveSettings(String settings){
 	 
    	try{
   		 SharedPreferences myPreferences
           = getSharedPreferences("pref",
           MODE_PRIVATE);
   SharedPreferences.Editor myEditor = myPreferences.edit();
   myEditor.putString("savedData", settings);
 myEditor.commit();
   	}
   	catch (Exception r){}
}
	
    
	public void saveKillSnapshot(){
    	// Builds the colon-separated snapshot in this order: the stage, the twelve my_health
    	// segments, one field per scene child in scene order, then mainAngle, the man's x
    	// rotation, the points and shotaliens. A scene of N children gives 1 + 12 + N + 4 fields.
    	// applySnapshot reads them back by position, so the child order set up in initScene
    	// must be the same at save and at restore.
    	progress = stage_number + ":"; 
    	int count = 0;
    	while(count <= 11){
    		progress += my_health[count] + ":";
    		count++;
    	}
    	
    	count = 0;
    	
    	// Floats and booleans are written in Java's string forms, which the parse calls in
    	// applySnapshot accept.
    	while (count < scene.numChildren()){
    		progress += scene.getChildAt(count).position().x + ">" + scene.getChildAt(count).position().y + ">" + scene.getChildAt(count).position().z + ">";
    		progress += headings[count] + ">" + tracked[count] + ">" + spot[count] + ">" + shot[count] + ">" + state[count] + ">" + alien_health[count][0] + ">" + alien_health[count][1] + ">" + alien_health[count][2] + ">" + alien_health[count][3] + ":";
    		count++;
    	}
    	progress += mainAngle + ":" + man.rotation().x + ":" + getPoints() + ":" + shotaliens;
    	
    	storeKillSnapshot();
    }
    
public void savePauseSnapshot(){
    	// Same layout as saveKillSnapshot. Only the preference key differs: "_savedData" here,
    	// "savedData_" there.
    	progress = stage_number + ":"; 
    	int count = 0;
    	while(count <= 11){
    		progress += my_health[count] + ":";
    		count++;
    	}
    	
    	count = 0;
    	
    	while (count < scene.numChildren()){
    		progress += scene.getChildAt(count).position().x + ">" + scene.getChildAt(count).position().y + ">" + scene.getChildAt(count).position().z + ">";
    		progress += headings[count] + ">" + tracked[count] + ">" + spot[count] + ">" + shot[count] + ">" + state[count] + ">" + alien_health[count][0] + ">" + alien_health[count][1] + ">" + alien_health[count][2] + ">" + alien_health[count][3] + ":";
    		count++;
    	}
    	progress += mainAngle + ":" + man.rotation().x + ":" + getPoints() + ":" + shotaliens;
    	
    	storePauseSnapshot();
    }
    
    
	 /**
	  * Only the array's length matters. [0, 1) is cut into that many equal slices, and the index
	  * of the slice holding the random number is returned. Example: length 3 and a draw of 0.5
	  * give 1, since 0.333 < 0.5 <= 0.667. A draw of exactly 0 matches no slice and returns the
	  * length itself.
	  */
	 public int selectRandomFromArray(float[] diceroll){
	 	double rand = Math.random();
	 	int count = 0;
	 	int slices = diceroll.length;
	 	double slice = 1d / slices;
	 
	     while (count <= slices - 1){
	 	
	     	if (  rand > slice * count  && rand <= slice * (count + 1d)){
	 		   return count;
	 	   }
	 	   count++;
	 	   
	        }
	
	 	return slices;
	     }
	
    
  /**
   * Draws the four hit segments of the alien at index: segment 0 in health4 through segment 3 in
   * health1. An index of -1 throws.
   */
  public void setHealthPanelFor(int index){
	 
	  setOneHealthPanel(alien_health[index][0], R.id.health4);
	  setOneHealthPanel(alien_health[index][1], R.id.health3);
	  setOneHealthPanel(alien_health[index][2], R.id.health2);
	  setOneHealthPanel(alien_health[index][3], R.id.health1);
	  
  }
  
  /**
   * Picks the start-cover image for stage_number. Stage 8 shows the closing image, and other
   * numbers leave the image unchanged.
   */
  public void setHouseCover(){
	  if (stage_number == 1){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart1);
		  
	  }
	  
	  if (stage_number == 2){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart2);
		 
	  }
	  
	  if (stage_number == 3){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart3);
		    
	  }
	  
	  if (stage_number == 4){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart4);
		    
	  }
	  
	  if (stage_number == 5){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart5);
		    
	  }
	  
	  if (stage_number == 6){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart6);
		    
	  }
	  
	  if (stage_number == 7){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.housestart7);
		    
	  }
	  
	  if (stage_number == 8){
		  ((ImageView) findViewById(R.id.gameStart)).setImageResource(R.drawable.thanks);
		    
	  }
	  
  }
  
  /**
   * Segment 0 is drawn in xhealth12 and segment 11 in xhealth1, so damage shows first at the
   * xhealth12 end.
   */
  public void setMyHealthPanel(){
	  setMyOneHealthPanel(my_health[0] , R.id.xhealth12);
	  setMyOneHealthPanel(my_health[1], R.id.xhealth11);
	  setMyOneHealthPanel(my_health[2] , R.id.xhealth10);
	  setMyOneHealthPanel(my_health[3] , R.id.xhealth9);
	  setMyOneHealthPanel(my_health[4] , R.id.xhealth8);
	  setMyOneHealthPanel(my_health[5], R.id.xhealth7);
	  setMyOneHealthPanel(my_health[6] , R.id.xhealth6);
	  setMyOneHealthPanel(my_health[7] , R.id.xhealth5);
	  setMyOneHealthPanel(my_health[8] , R.id.xhealth4);
	  setMyOneHealthPanel(my_health[9], R.id.xhealth3);
	  setMyOneHealthPanel(my_health[10] , R.id.xhealth2);
	  setMyOneHealthPanel(my_health[11] , R.id.xhealth1);
  }
  
  /**
   * Maps 0, 1 and 2 hits to three images. Any other value leaves the image as it is.
   */
  public void setMyOneHealthPanel(int index , int id){
	  
	  if (index == 0){
		  ((ImageView) findViewById(id)).setImageResource(R.drawable.normal11);
	  }
	  if (index == 1){
		  ((ImageView) findViewById(id)).setImageResource(R.drawable.normal22);
	  }
	  if (index == 2){
		  ((ImageView) findViewById(id)).setImageResource(R.drawable.normal33);
	  }
	  
  }
  
/**
 * Counterpart of setMyOneHealthPanel for the alien panel, with its own three images. Other values
 * leave the image unchanged.
 */
public void setOneHealthPanel(int index, int replace){
	  
	  if (index == 0){
		  ((ImageView) findViewById(replace)).setImageResource(R.drawable.normal1);
	  }
	  if (index == 1){
		  ((ImageView) findViewById(replace)).setImageResource(R.drawable.normal2);
	  }
	  if (index == 2){
		  ((ImageView) findViewById(replace)).setImageResource(R.drawable.normal3);
	  }
	  
  }
 
 /**
  * Splits a total into the five digit fields. Example: 12345 gives 1, 2, 3, 4, 5. Totals above
  * 99999 leave tenthousands3 above 9, which set_digit does not draw.
  */
 public void setPoints(int points){
	 tenthousands3 = points/10000;
     thousands3 = (points - (tenthousands3 * 10000))/1000;
	 hundreds3 = (points - (tenthousands3 * 10000) - (thousands3 * 1000))/100;
	 tens3 = (points - (tenthousands3 * 10000) - (thousands3 * 1000) - (hundreds3 * 100))/10;
	 units3 = points - (tenthousands3 * 10000) - (thousands3 * 1000) - (hundreds3 * 100) - (tens3 * 10);
	
	 // Digits are drawn without blanking. blankOutZeroes in onUpdateScene hides the leading zeros
	 // on the next frame.
	 ImageView digit = (ImageView) findViewById(R.id.x35);
     set_digit(digit,units3);
     digit =(ImageView) findViewById(R.id.x34);
       
    set_digit(digit,tens3);
    digit =(ImageView) findViewById(R.id.x33);
   
    set_digit(digit,hundreds3);
    digit =(ImageView) findViewById(R.id.x32);
   
    set_digit(digit,thousands3);
    digit =(ImageView) findViewById(R.id.x31);
   
    set_digit(digit,tenthousands3);
	 
 }
 
   /**
    * Wires the four direction buttons and the fire button. A direction press sets its flag for
    * updateScene and adds to pass_count when the step would be blocked. Release clears the flag,
    * stops the walk animation and resets pass_count once it has reached 3.
    */
   public void setUpControls(){
	   	
    	ImageView up = (ImageView) findViewById(R.id.up);
    	ImageView  down = (ImageView) findViewById(R.id.down);
    	ImageView  left = (ImageView) findViewById(R.id.left);
    	ImageView  right = (ImageView) findViewById(R.id.right);
    	ImageView stopall = (ImageView) findViewById(R.id.stopall);
        	
    	up.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				           if (event.getAction() == MotionEvent.ACTION_UP){
				           	if (pass_count >= 3){
				               	pass_count = 0;
				               }
				              
				              	frontd = false;
				              	man.stop();
				             }

				               if (event.getAction() == MotionEvent.ACTION_DOWN){
				               
				               	// Three blocked presses let move_character creep through at 0.1
				               	// per frame and make onUpdateScene start taking health.
				               	if (check_for_collision(man, mainAngle, 1) == false){
				               	pass_count++;
				               }
				               	
				               	frontd = true;
				            	// The walk animation starts only while the game runs, but the flag
				            	// is set either way.
				            	if (gamePaused  == false){
				            	man.play("walk", true);
				            	}
				               }
				               
				               return true;
			}});
			
    	down.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				  if (event.getAction() == MotionEvent.ACTION_UP){
				    if (pass_count >= 3){
				       	pass_count = 0;
				       }
				     
				      	backd = false;
				      	man.stop();
				    }

				        if (event.getAction() == MotionEvent.ACTION_DOWN){
				             	if (check_for_collision(man, mainAngle, 2) == false){
				             	pass_count++;
				              }
				               	
				            backd = true;
				            
				        	if (gamePaused  == false){
				             man.play("walk", true);
				        	}
				               }
				       
				            return true;
				               
				            }
	});
    	
    	left.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				  if (event.getAction() == MotionEvent.ACTION_UP){
				    if (pass_count >= 3){
				       	pass_count = 0;
				       }
				     
				      	leftd = false;
				      	man.stop();
				    }

				        if (event.getAction() == MotionEvent.ACTION_DOWN){
				             	if (check_for_collision(man, mainAngle, 3) == false){
				             	pass_count++;
				              }
				               	
				            leftd = true;
				            	if (gamePaused  == false){
				            	man.play("walk", true);
				            	}
				               	
				               }
				            
				               return true;
				               
				            }
	});
    	
    	right.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				  if (event.getAction() == MotionEvent.ACTION_UP){
				    if (pass_count >= 3){
				       	pass_count = 0;
				       }
				     
				      	rightd = false;
				      	man.stop();
				    }

				        if (event.getAction() == MotionEvent.ACTION_DOWN){
				             	if (check_for_collision(man, mainAngle, 4) == false){
				             	pass_count++;
				              }
				               	
				            rightd = true;
				               	if (gamePaused  == false){
				               	man.play("walk", true);
				               	}
				               }
				               
				               return true;
				               
				            }
	});
    	
    	// Fire. A press plays the shot sound, charges the every-fourth-shot health cost, plays a
    	// shot animation and nudges the house. It then releases the light tint if the tinting
    	// alien is in the sights and hits whatever getTarget lines up. Release moves the house
    	// back.
    	stopall.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					   playEffect(getApplicationContext(), R.raw.alienshot);
                    
                    reduceHealth();
                    
                    shoot_action();
                    
                    // recoil: nudge the house along the view direction while firing
                    returnHouse().position().x += Math.sin(mainAngle * 0.0174532925f);
                    returnHouse().position().z += Math.cos(mainAngle * 0.0174532925f);
                    
                    try {
                   
                   // getAffected returns null when nothing is aimed at. The lookup then throws,
                   // and the catch skips the release.
                   if (locked == getCharactersIndex(getAffected(0.5f))){
                        
                        	blue = 255;
           	               green = 255;
           	               red = 255;
           	               alpha = 255;
                        		
                           locked = -1;
                       }
                   }
                   catch (Exception e){}
                   
                     try{
                  	// With nothing lined up, getTarget gives -1 and reducealienHealth throws. The
                  	// catch logs it.
                  	reducealienHealth(getTarget(0.5f));
                     }
                     
                     catch (Exception alien){
                    	 Log.d("alien", alien.getMessage());
                     }
                
                }
                
                if (event.getAction() == MotionEvent.ACTION_UP){
                        returnHouse().position().x -= Math.sin(mainAngle * 0.0174532925f);
                     	returnHouse().position().z -= Math.cos(mainAngle * 0.0174532925f);
                     	
                   }

                               return true;
				
			}});
    	
   } 
   
 /**
  * Shows one named screen and hides the others. An unknown name changes nothing. "exitLayout"
  * also shows an interstitial and keeps the 3D view visible behind the exit panel.
  */
 public void setView(String name){
	 if (name.equals("mainInterface")){
		 findViewById(R.id.promo).setVisibility(View.INVISIBLE);
		 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
		  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainInterface).setVisibility(View.VISIBLE);
		 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
		 findViewById(R.id.register).setVisibility(View.INVISIBLE);
		 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
	 }
	 
if (name.equals("settingsLayout")){
		 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
		  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
		 findViewById(R.id.settingsLayout).setVisibility(View.VISIBLE);
		 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
		 findViewById(R.id.register).setVisibility(View.INVISIBLE);
		 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
	 }

if (name.equals("aboutLayout")){
	 findViewById(R.id.aboutLayout).setVisibility(View.VISIBLE);
	 findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
	  findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
	 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
	 findViewById(R.id.register).setVisibility(View.INVISIBLE);
	 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
 }

       if (name.equals("mainLayout")){
       	 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
      	  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
      	 findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
      	 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
      
      	 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE);
      	 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
      	 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
      	 findViewById(R.id.register).setVisibility(View.INVISIBLE);
      	 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
      	findViewById(R.id.logon).setVisibility(View.INVISIBLE);
       }

   if (name.equals("instructionsLayout")){
	 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
	  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
	 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.instructionsLayout).setVisibility(View.VISIBLE);
	 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
	 findViewById(R.id.register).setVisibility(View.INVISIBLE);
	 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
 }    

   if (name.equals("gameLayout")){
	 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
	  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
	 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.scene1Holder).setVisibility(View.VISIBLE);
	 findViewById(R.id.register).setVisibility(View.INVISIBLE);
	 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
}

   if (name.equals("register")){
		 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
		  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
		 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
		 findViewById(R.id.register).setVisibility(View.VISIBLE);
		 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
	}
   
   if (name.equals("asklayout")){
		 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
		  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
		 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
		 findViewById(R.id.register).setVisibility(View.INVISIBLE);
		 findViewById(R.id.asklayout).setVisibility(View.VISIBLE);
		 findViewById(R.id.logon).setVisibility(View.INVISIBLE);
		 
	}
   
if (name.equals("logon")){
		 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
		  findViewById(R.id.exitLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
		 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
		 findViewById(R.id.scene1Holder).setVisibility(View.INVISIBLE);
		 findViewById(R.id.register).setVisibility(View.INVISIBLE);
		 findViewById(R.id.asklayout).setVisibility(View.INVISIBLE);
		 findViewById(R.id.logon).setVisibility(View.VISIBLE);
		 
	}
 
 // The exit panel leaves the register, ask and logon panels as they were and sets its quit button
 // again.
 if (name.equals("exitLayout")){
	 call_interstitial_apptutti();
	 
	 findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.exitLayout).setVisibility(View.VISIBLE);
	 findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
	 findViewById(R.id.mainInterface).setVisibility(View.INVISIBLE);
	 findViewById(R.id.settingsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.instructionsLayout).setVisibility(View.INVISIBLE); 
	 findViewById(R.id.scene1Holder).setVisibility(View.VISIBLE);
	 
	 findViewById(R.id.endmain).setOnClickListener(new View.OnClickListener() {

		      @Override
		          public void onClick(View v) {

		       apptutti_exit();
		           }
			});
	 
     	 }
 
 }
   
 
    /**
     * Shows the image for a digit 0 to 9. Any other value leaves the image unchanged.
     */
    public void  set_digit(ImageView digit, int value){
    	if (value == 0){
    		digit.setImageResource(R.drawable.x0);
    		}
    	if (value == 1){
    	   digit.setImageResource(R.drawable.x1);
    	}
    	if (value == 2){
    	 digit.setImageResource(R.drawable.x2);
    	}
    	if (value == 3){
    	 digit.setImageResource(R.drawable.x3);
    	}
    	if (value == 4){
       	 digit.setImageResource(R.drawable.x4);
       	}
    	if (value == 5){
       	 digit.setImageResource(R.drawable.x5);
       	}
    	if (value == 6){
       	 digit.setImageResource(R.drawable.x6);
       	}
    	if (value == 7){
       	 digit.setImageResource(R.drawable.x7);
       	}
    	if (value == 8){
       	 digit.setImageResource(R.drawable.x8);
       	}
    	if (value == 9){
       	 digit.setImageResource(R.drawable.x9);
       	}
    	}
    
    	
/**
 * Scatters the alien inside the given box and parks it below the floor at y -20 until enemy_positions
 * places it.
 */
public void setalienPosition(Object3d alien, float x1, float z1, float x2, float z2){
	
	float[] point= setalienPositionWithin(x1, z1, x2, z2);
	alien.position().x = point[0];
	alien.position().z = point[1];
	alien.position().y = -20f;
		
 }

/**
 * Returns a uniform random point in the box. The corners may come in either order, since the
 * formula only scales their difference.
 */
public float[] setalienPositionWithin(float x1, float z1, float x2, float z2) {
	
float randx = (float)(Math.random() * (x2 - x1) + x1);
float randz = (float)(Math.random() * (z2 - z1) + z1);
	
	return new float[]{randx, randz}; 
}

/**
 * Chooses the shot animation from camera height: below targety / 2 (4.5) the high shot, above
 * targety * 2 (18) the low shot, otherwise the middle one. Example: camera y 3 plays "hishot".
 */
public void shoot_action(){
	if (scene.camera().position.y < targety/2){
	man.play("hishot", false);	
	} 
	else if (scene.camera().position.y > targety * 2){
		man.play("lowshot", false);	
	}
	else{
		man.play("midshot", false);
	}
   
}

/**
 * Stops and releases the music player and nulls mp, so a second call does nothing. Effect players
 * in mp2 are not touched.
 */
public void stopSound(Context context) {
	 if (mp != null){
	    mp.stop();
	    mp.release();
	    mp = null;
	 }
	
}

/**
 * One AI tick for an alien on the given path, heading for (x, z). If the alien sees the man it
 * becomes "alert". Otherwise it becomes "normal" and releases the light lock if it holds it.
 * Normal aliens walk their path. Alert aliens act by typeAI: 2 chases the man; 1 tints the light a
 * random colour, takes the lock and jumps to a random height below 18; 3 moves the man to a random
 * point inside the outer boundary.
 */
public void updateAlien(Object3d alien, int path, float x, float z, int typeAI){
	   // State is decided afresh each tick, so an alien drops out of alert as soon as it stops
	   // seeing the man.
	   if (detect(alien, detect_distance[stage_number - 1])&&  !state[getCharactersIndex(alien)].equals("invisible")){
 		  
 		  state[getCharactersIndex(alien)] = "alert";
 	  }
         else{
	        state[getCharactersIndex(alien)]  = "normal";
		
		if (locked == getCharactersIndex(alien)){
            blue = 255;
            green = 255;
            red = 255;
            alpha = 255;
        		
               locked = -1;
             }
	 }
	 
	 if (state[getCharactersIndex(alien)].equals("normal")){
	       // tracked true means a point is being walked to. False means the point was reached, and
	       // getNewSpot moves the path on.
	       if (tracked[getCharactersIndex(alien)]){
	       moveCharacterToSpot(alien, path, x, z, 0, false); 
	   }   
	       
	       else{
		      getNewSpot(alien, path);
	   }
	 
	 }
	
	else 
	     if (state[getCharactersIndex(alien)].equals("alert")){
              
            if (typeAI == 2){	
            	
         moveCharacterToSpot(alien, path, man.position().x, man.position().z, 0, true);
            	
		}
            if (typeAI == 1){
            	// The array only supplies the count 3. A draw that matches no slice leaves the
            	// colour as it was.
            	int random1 = selectRandomFromArray(new float[3]);
            	if (random1 == 0){blue = 0;green = 0; red = 255;}
            	if (random1 == 1){blue = 255;green = 0; red = 0;}
            	if (random1 == 2){blue = 0;green = 255; red = 0;}
            // locked records which alien holds the tint. Only that alien going back to normal, or
            // a shot that lines it up, resets the light to white.
            locked = getCharactersIndex(alien);
            	alien.position().y =  (float) (Math.random() * 18f);
            	}
            
      // Moves the man, not the alien, to a random point inside the outer boundary.
      if (typeAI == 3){
              
      float[] point= setalienPositionWithin(obstacles[obstacles.length - 1][0], obstacles[obstacles.length - 1][2], obstacles[obstacles.length - 1][1], obstacles[obstacles.length - 1][3]);

    man.position().x = point[0];
    man.position().z = point[1];
    
		}
    	
    	}
    	}
    

/**
 * Per-frame game step that acts only while unpaused. It applies drag turning, moves the aliens,
 * moves the man for each held button, then turns the man and places the camera behind him. Every
 * call ends with a 30 ms sleep and a step of the load counter, paused or not.
 */
@Override
public void updateScene(){
	
        if (gamePaused == false){
        	
		if (touchTurn != 0) {
			 // A drag's turn is applied once and then cleared. Each touchTurn unit is 7 degrees.
			 mainAngle  += (  7 * touchTurn);
    		touchTurn = 0;
    	      }
    		if (touchTurnUp != 0) {
    		// Vertical drags move the camera height within 0 to 15, and a move that would leave
    		// that range clamps it instead. touchTurnUp is not cleared here, so the last vertical
    		// drag keeps applying each frame until the next move event or the finger lifts.
    		if (scene.camera().position.y - touchTurnUp <= 15 && scene.camera().position.y - touchTurnUp >= 0){
    			scene.camera().position.y -= touchTurnUp;
    		}
    		else {
    			if (scene.camera().position.y >= 15){scene.camera().position.y = 15;}
    			if (scene.camera().position.y <= 0){scene.camera().position.y = 0;}
    			}
    		angleZ += 3 * touchTurnUp;		
    		
    
    }
		
    	// Aliens move before the man, so their AI sees his position from the previous frame.
    	moveAliens();
    	if (frontd)
        {
    	  move_character(man, mainAngle , 1);
        }
    
    	if (backd)
        {
    	  move_character(man, mainAngle , 2);
        }
    
    	if (leftd)
        {
    		  move_character(man, mainAngle , 3);
        }
    
    	if (rightd)
        {
    		  move_character(man, mainAngle , 4);
        }
		
		man.rotation().z = mainAngle;
		
		scene.camera().target = new Number3d(man.position().x, man.position().y + targety, man.position().z);
		
		// The camera sits cameraDistance opposite the forward direction (cos, -sin). Example:
		// mainAngle 90 makes forward -z, so the camera sits 7 units toward +z from the man.
		scene.camera().position.x = man.position().x - (float) (cameraDistance * Math.cos(mainAngle * 0.0174532925f));
		scene.camera().position.z = man.position().z + (float) (cameraDistance * Math.sin(mainAngle * 0.0174532925f));
		// Applied each frame so that a colour set by an alert alien shows at once.
		mylight.ambient.setAll(red,green,blue,alpha);
        }
		
		try{
			Thread.sleep(30);
			}
			
			catch (Exception r){}
			
			// fully_loaded turns true on the fifth call, after load_count has counted up to 4.
			if (load_count > 3){
				fully_loaded = true;
			}
			else {
				load_count ++;
			}
				
	}
    
}
