/*
 * Draws a protractor needle on a libGDX stage: a thin bar pivoting at the bottom centre of the
 * screen, and a label showing its angle in degrees. Dragging anywhere computes the angle from the
 * pivot to the touch point and stores it in angleR. The bar then animates toward that angle in
 * red, and lifting the finger fades it back to the theme colour. The text actor reads the same
 * angleR every frame, so the label jumps to the new value while the bar eases toward it. create()
 * must run first, because it builds the stage, fonts and actors that input, render and dispose
 * use, and the black flag picks light-on-dark or dark-on-light colours throughout.
 */
package com.weldalio.easyscaleruler;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.text.DecimalFormat;

public class EasyScaleRulerGxProtractor implements ApplicationListener {
	
	private Texture texture;
	private Sprite sprite;
	private OrthographicCamera camera;
	private Viewport viewport;
	private Stage stage;
	private BitmapFont font, font20, font30, font40;
	private ShapeRenderer shapeRenderer;
	CharSequence str = "Hello World!";
	/**
	 * Text and Rectangle hold the actor instances, while the lowercase names are the inner actor
	 * classes defined below.
	 */
	public text Text;
	public rectangle Rectangle;
	double px;
	int AdsH = 32;
	public boolean metric, black;
	public float scale, xdpi; 
	public String scaleString, touchString, RealXstring;
	SpriteBatch spriteBatch;
	/**
	 * The needle angle in degrees is written by touchDragged and read by text.draw on every frame:
	 * 0 points right, 90 straight up and 180 left.
	 */
	public double angleR;
	/**
	 * The constructor only stores the display settings, and nothing is built until create() runs.
	 */
	EasyScaleRulerGxProtractor(boolean metric, float scale, String scaleString, float xdpi, boolean black)
	{
		this.metric = metric;
		this.scale = scale;
		this.scaleString = scaleString;
		this.xdpi = xdpi;
		this.black = black;
	}
	@Override
	public void create() {
	    float w = Gdx.graphics.getWidth();
	    float h = Gdx.graphics.getHeight();
        // Touches reach MyInputProcessor directly instead of passing through the stage.
        MyInputProcessor inputProcessor = new MyInputProcessor();
	    Gdx.input.setInputProcessor(inputProcessor);
	    // Frames are drawn only on request until a drag or a pending animation turns continuous
	    // rendering on.
	    Gdx.graphics.setContinuousRendering(false);
	    float DensitySize = Gdx.graphics.getDensity();
	    // No maximum texture size lets the generator pick the largest texture the GPU allows,
	    // so the density-scaled font fits one page.
	    FreeTypeFontGenerator.setMaxTextureSize(FreeTypeFontGenerator.NO_MAXIMUM);
	    FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/RawengulkSans.ttf"));
	    FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
	    parameter.size = 20;
	    font20 = generator.generateFont(parameter);
	    parameter.size = 35;
	    font30 = generator.generateFont(parameter);
	   	// Only the largest font scales with screen density; for example, density 2 gives 100 px,
	   	// while the other two sizes stay fixed.
	   	parameter.size = Math.round(50 * DensitySize);
	    font40 = generator.generateFont(parameter);
	    // The generated fonts keep their own textures, so the generator can be freed here.
	    generator.dispose();
	    camera = new OrthographicCamera(w, h);
	    viewport = new StretchViewport(w, h, camera);
	    // Centring the camera on the middle of the screen makes stage coordinates start at (0,0)
	    // in the bottom-left corner.
	    camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
	    stage = new Stage(viewport);

        // Scales 32 by xdpi/160; for example, xdpi 320 gives 64 px.
        px = AdsH * (xdpi / 160);
	    Rectangle = new rectangle();
	    Rectangle.setHeight(3);
	    // The bar's left end sits at the bottom centre, 5 px up, which is the same point
	    // touchDragged measures angles from.
	    Rectangle.setPosition(w / 2, 5);
	    
	    // The bar reaches nearly to the side edge unless the screen is too short: 1080x1920 gives
	    // 540-20 = 520 px, and 1920x800 gives 800-30 = 770 px.
	    if((w / 2) <= h)
	    {
		    Rectangle.setWidth((w / 2) - 20);
	    }
	    else
	    {
	    	Rectangle.setWidth(h - 30);
	    }
		if(black != true)
	    
	    {
    	    Rectangle.setColor(0, 0, 0, 1);
	    }
	    else if(black)
	    {
    	    Rectangle.setColor(1, 1, 1, 1);
	    }
	    Rectangle.setOrigin(Rectangle.getWidth(), Rectangle.getHeight());
	    stage.addActor(Rectangle);
		Text = new text();
        // The label sits 20 px left of centre and px+20 below the top edge.
        Text.setPosition((w / 2) - 20,(float) (h - (px + 20)));
		if(black != true)
	    
	    {
  	    Rectangle.setColor(0, 0, 0, 1);
	    }
	    else if(black)
	    {
  	    Rectangle.setColor(1, 1, 1, 1);
	    }
	    Rectangle.setOrigin(Text.getWidth(), Text.getHeight());
		stage.addActor(Text);
		
	    Rectangle.addListener(new InputListener() {
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	            System.out.println("down");
	            return true;

	        }
	        @Override
	        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	            System.out.println("up");
	        }
	    });
	    
	}
	public class MyInputProcessor implements InputProcessor
	{
		@Override
		public boolean keyDown(int keycode) {
		    return false;
		}

		@Override
		public boolean keyUp(int keycode) {
		    return false;
		}

		@Override
		public boolean keyTyped(char character) {
		    return false;
		}

		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
		    System.out.println("x= " + x);
		    System.out.println("y= " + y);
		    return true;
		}

		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			// Fades the bar back to the theme colour over half a second, replacing the red set
			// while dragging, and returning false leaves the event unhandled.
			if(black != true)
			{
		    	Rectangle.addAction(Actions.color(Color.BLACK, 0.5f));
			}
			else
			{
		    	Rectangle.addAction(Actions.color(Color.WHITE, 0.5f));				
			}
		    return false;
		}

		@Override
		public boolean touchDragged(int x, int y,
		    int pointer) {
			    Gdx.graphics.setContinuousRendering(true);
			    // angle of the touch point relative to the pivot at the bottom centre of the screen
			    float yr = y - (Gdx.graphics.getHeight() - 5);
			    float xr = x - (Gdx.graphics.getWidth() / 2);
			    // The pivot itself has no angle; the needle keeps its last one.
			    if(xr == 0 && yr == 0)
			    {
			        return true;
			    }
				// Screen y grows downward, so a point above the pivot gives a negative yr and a
				// positive angle: xr=100 and yr=-100 give 45. Float division makes xr=0 produce
				// ±infinity, so atan returns ±90 without error.
				if(xr >= 0)
				{
				    angleR = -1 * Math.toDegrees(Math.atan(yr/xr));
				}
				else if(xr < 0)
				{
				    angleR = 90 - (Math.toDegrees(Math.atan(yr/xr))) + 90;
				}
			    // Both actions run together: the bar eases to the new angle over half a second
			    // while turning red.
			    Rectangle.addAction(Actions.rotateTo((float)angleR, 0.5f));
			    Rectangle.addAction(Actions.color(Color.RED, 0.4f));
			    return true;
		}

		public boolean touchMoved(int x, int y) {
		    return false;
		}

		@Override
		public boolean mouseMoved(int x, int y) {
		    return false;
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
		    return false;
		}
}

	@Override
	public void dispose() {
	    stage.dispose();
	    // The rectangle's own ShapeRenderer is released separately from the stage.
	    Rectangle.renderer.dispose();
	    font20.dispose();
	    font30.dispose();
	    font40.dispose();
	}
	@Override
	public void pause() {
	}
	@Override
	public void render() {
		if(black != true)
		{
	    	Gdx.gl.glClearColor(1, 1, 1, 1);	
		}
		else if(black)
		{
			Gdx.gl.glClearColor(0, 0, 0, 1);
		}
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    stage.act(Gdx.graphics.getDeltaTime());
	    stage.draw();
	    // Rendering stays continuous while the bar still has animations to finish, then returns to
	    // on-demand drawing.
	    if (Rectangle.getActions().size > 0)
	    {
	        Gdx.graphics.setContinuousRendering(true);
	    }
	    else
	    {
	        Gdx.graphics.setContinuousRendering(false);
	    }
	}


	@Override
	public void resize(int width, int height) {
	    // Passing true recentres the camera to the new viewport size.
	    stage.getViewport().update(width, height, true);
	}


	@Override
	public void resume() {
	}

public class rectangle extends Actor
{

    /**
     * Each rectangle creates its own ShapeRenderer, which dispose() releases.
     */
    ShapeRenderer renderer = new ShapeRenderer();
	@Override
	public void draw(Batch batch, float parentAlpha) {
        // The batch is ended before the ShapeRenderer draws and restarted afterward, so actors
        // drawn later still use it.
        batch.end();

        Color color = getColor();
        float angle = getRotation();
        // Copying the batch matrices makes the shapes land in the same stage coordinates as the
        // other actors.
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());

        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.translate( getX(), getY(), 0 );
        // Rotation turns about the actor's position, which is the bar's left end and the pivot.
        renderer.rotate( 0, 0, 1, angle );
        renderer.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        renderer.rect( 0, 0, getWidth(), getHeight());
        // A 25 px square centred on the bar's far top corner marks the needle's end.
        renderer.rect( getWidth() - (25 / 2.0f), getHeight() - (25 / 2.0f), 25, 25);//button
       
        renderer.end();

        batch.begin();
		
	}
}

public class text extends Actor 
{

	@Override
	public void draw(Batch batch, float parentAlpha) {
	    Color color = getColor();
	    com.badlogic.gdx.utils.StringBuilder stringb =  new com.badlogic.gdx.utils.StringBuilder();
	     
	    // Formats with one decimal place and at least one integer digit, so 45 shows as 45.0° and
	    // 0.5 shows as 0.5°.
	    DecimalFormat dec = new DecimalFormat("#.0");
	    dec.setMinimumIntegerDigits(1);
	    stringb.append(dec.format(angleR));
		stringb.append("°");
		if(black != true)
		{
		    font40.setColor(0, 0, 0, 1);
		}	
		else if(black)
		{
		    font40.setColor(1, 1, 1, 1);
		}		    
	    font40.draw(batch, stringb, this.getX(), this.getY());
	}
 
}
}
