/*
 * Draws a minimap of the game world in the lower-right corner of the view, in a square whose side
 * is a third of the canvas height. Each frame, onDraw reads the shared game object and rotates the
 * canvas by the player's heading. It then draws the obstacle rectangles and the boundary outline,
 * then the aliens that are still visible, and then the player. The u and v methods turn world x
 * and z into canvas pixels, scaled by the last obstacle entry, which is the boundary.
 */
package com.veltelix.alienhunt3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import min3d.core.Object3d;

public class MapDraw extends View{
	Bitmap bp;
	AlienHunt3D game;
	float height;
	float width;
	boolean trip;
	Paint wallPaint=new Paint() ;
	Paint alien2Paint=new Paint() ;
	Paint manPaint=new Paint() ;
	Paint alien3Paint=new Paint() ;
	Paint grayPaint=new Paint() ;
	Paint alien1Paint=new Paint() ;
	Paint greenPaint=new Paint() ;
	Canvas cn=new Canvas();
	public MapDraw(Context context,AlienHunt3D game,boolean trip) {
		super(context);
		
		this.game=game;
		this.trip=trip;
		wallPaint.setColor(Color.WHITE);
		wallPaint.setStyle(Style.FILL);
		wallPaint.setShadowLayer(5.00f, 3.0f, 3.0f, Color.WHITE);
		alien2Paint.setColor(Color.RED);
		manPaint.setColor(Color.WHITE);
		
		
		alien3Paint.setColor(Color.BLUE);
		grayPaint.setColor(Color.DKGRAY);
		alien1Paint.setColor(Color.YELLOW);
		greenPaint.setColor(Color.GREEN);
		// A view has no size before layout, so these are normally zero here; onDraw overwrites
		// them from the canvas before u or v use them.
		height=this.getHeight();
		width=this.getWidth();
		
	}
	/**
	 * Plots a 2-pixel dot at the character's world x and z; the y coordinate is ignored.
	 */
	public void drawCharacter(Object3d character,Canvas cn,Paint color){
		cn.drawCircle(u(character.position().x), v(character.position().z), 2, color);
	}
	/**
	 * Each alien group has its own colour, and an alien is skipped when its entry in game.shot is
	 * set or its state is "invisible", both looked up through getCharactersIndex.
	 */
	public void drawEnemiesOnMap(Canvas cn){
		for(int i=0; i<=game.aliens1.length-1; i++){
			if(!game.shot[game.getCharactersIndex(game.aliens1[i])]&& !game.state[game.getCharactersIndex(game.aliens1[i])].equals("invisible")){
				drawCharacter(game.aliens1[i],cn,alien1Paint);
			}
		}
		
		for(int i=0; i<=game.aliens2.length-1; i++){
			if(!game.shot[game.getCharactersIndex(game.aliens2[i])]&& !game.state[game.getCharactersIndex(game.aliens2[i])].equals("invisible")){
				drawCharacter(game.aliens2[i],cn,alien2Paint);
			}
		}
		
		for(int i=0; i<=game.aliens3.length-1; i++){
			if(!game.shot[game.getCharactersIndex(game.aliens3[i])]&& !game.state[game.getCharactersIndex(game.aliens3[i])].equals("invisible")){
				drawCharacter(game.aliens3[i],cn,alien3Paint);
			}
		}

	}
	public void onDraw(Canvas cn){
		// Until obstacles exist, nothing at all is drawn.
		if(game.obstacles!=null){
			height=cn.getHeight();
			width=cn.getWidth();
			// Turns the map with the player's heading about the centre of the boundary, so the map
			// stays in place; u and v must use the same width and height.
			float[] boundary=game.obstacles[game.obstacles.length-1];
			cn.rotate(180+(game.mainAngle+90), u((boundary[0]+boundary[1])/2),  v((boundary[2]+boundary[3])/2));
		
		for(int i=0; i<=game.obstacles.length-1; i++){
				if(i<game.obstacles.length-1)
			cn.drawRect(u(game.obstacles[i][0]), v(game.obstacles[i][2]), u(game.obstacles[i][1]), v(game.obstacles[i][3]), wallPaint);
				else{
					// the last entry is the map boundary, drawn as an outline
					cn.drawLine(u(game.obstacles[i][0]), v(game.obstacles[i][2]), u(game.obstacles[i][1]), v(game.obstacles[i][2]), wallPaint);
					cn.drawLine(u(game.obstacles[i][0]), v( game.obstacles[i][3]), u(game.obstacles[i][1]), v(game.obstacles[i][3]), wallPaint);
					cn.drawLine(u(game.obstacles[i][0]), v(game.obstacles[i][2]), u(game.obstacles[i][0]), v(game.obstacles[i][3]), wallPaint);
					cn.drawLine(u(game.obstacles[i][1]), v(game.obstacles[i][2]), u(game.obstacles[i][1]), v(game.obstacles[i][3]), wallPaint);
					
				}
		}
	// Aliens are drawn only when game.internet is set, and any exception while drawing them is
	// ignored so the player dot is still drawn.
	if(game.internet){
		try{
			drawEnemiesOnMap(cn);
		}catch(Exception u){
			
		}
	}
	cn.drawCircle(u(game.man.position().x), v(game.man.position().z), 2, manPaint);
	
	try{
		cn.restore();
	}catch(Exception m){
		
	}
	}
	}
	// maps a world x coordinate onto the minimap
	public float u(float x){
		// For a canvas of 1600 by 900 with boundary x from 0 to 100, the scale is 300/100 = 3, so
		// u(50) = 150 + 1300 = 1450.
		return game.obstacles!=null? (x)*Math.abs(((height/3)/(game.obstacles[game.obstacles.length-1][1]-game.obstacles[game.obstacles.length-1][0])))+(width-height/3):0;
	}
	// maps a world z coordinate onto the minimap
	public float v(float z){
		// With height 900 and boundary z from 0 to 100, v(0) is 600 and v(100) is 900, the bottom
		// third of the canvas.
		return game.obstacles!=null?(z)*Math.abs(height/3/(game.obstacles[game.obstacles.length-1][3]-game.obstacles[game.obstacles.length-1][2]))+2*(height/3):0;
	}

}
