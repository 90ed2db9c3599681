/*
 * A SurfaceView that runs a small game on its own thread. The game has four screens, menu,
 * tutorial, in-game swiping and game over, and gameState picks which one is shown.
 * onResumeSurfaceView starts the thread. run waits for a valid surface, then calls initialise,
 * which lays out every screen from the surface size and reads the stored high score. After that,
 * run loops: it locks a canvas, draws the current state, moves the balls and checks the swipe
 * timer. Touch events arrive on the UI thread and change the same fields (state, points, the ball
 * list, the timer). onPauseSurfaceView ends a game in progress, stops the music and joins the
 * thread.
 */
package com.solrivan.movetheball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainPanel extends SurfaceView implements Runnable{

    /**
     * A new Thread is made on each resume and joined on pause, so each resume runs initialise
     * again.
     */
    Thread thread = null;

    // if true, the thread will run when started
    volatile boolean running = true;

    /**
     * run uses the holder to test that the surface is valid, to lock a canvas and to post it.
     */
    SurfaceHolder surfaceHolder;
    Random random;
    /**
     * The ad is loaded when Play is pressed, so it has a game's length of time to load before the
     * Continue button may show it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    Context context;

    /**
     * Zero until initialise runs on the game thread; every layout value below is derived from
     * these two.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * The ad shows when it is loaded and gamesPlayed % gamesUntilAd == 0, checked before the
     * increment. Continues at gamesPlayed 0, 1, 2 and 3 can therefore show an ad only at 0 and 2.
     */
    private int gamesUntilAd = 2;
    private int gamesPlayed = 0;

    //Music
    private Music menuMusic;
    private Music gameMusic;
    /**
     * Checked before every startPlaying call. Only the menu's mute button toggles it, and pause
     * doesn't reset it.
     */
    private boolean mute = false;
    Bitmap muteButton;

    //High score
    private String highScoreFileName = "highScore";
    /**
     * Opened and closed within a single call of initialise or writeHighScoreToFile.
     */
    private FileInputStream inputStream;
    private InputStreamReader inputStreamReader;
    private BufferedReader bufferedReader;
    private FileOutputStream outputStream;

    //GameStates
    private enum GAME_STATE {MENU, TUTORIAL, IN_GAME, GAME_OVER}
    /**
     * Transitions: MENU to TUTORIAL when the Play slide ends in draw, TUTORIAL to IN_GAME on any
     * touch-down, IN_GAME to GAME_OVER through gameOverSetup, and GAME_OVER back to MENU from the
     * Continue button.
     */
    GAME_STATE gameState = GAME_STATE.MENU;

    //Enemy balls. The game thread moves and draws them while touches add and clear them, so each
    //loop walks a snapshot of the list.
    List<EnemyBall> enemyBalls = new CopyOnWriteArrayList<EnemyBall>();
    private float enemyBallRadius;

    //Tool for drawing
    Paint paint = new Paint();

    //Menu ball generation
    private int numberOfMenuEnemyBalls = 40;
    /**
     * Menu ball radii are drawn uniformly from [5, 70).
     */
    private int menuBallMaxRadius = 70;
    private int menuBallMinRadius = 5;
    /**
     * The white circle behind the title has radius menuCircleRadius + menuCirclePadding: half the
     * title's width plus a fifth of the surface width.
     */
    private float menuCircleRadius;
    private float menuCirclePadding;

    //Menu
    private String gameTitle = "RED BALLS";
    private int gameTitleTextSize;
    private Text playText = new Text("Play");
    private Text menuHighScoreText = new Text("High Score: 0");
    private float playButtonRadius;
    private float playButtonPadding;

    /**
     * While animating, draw adds menuAnimationAcceleration to menuOffset each frame and then grows
     * its size by one. Starting from 1, the offsets go 1, 3, 6, 10. The sign sets the direction.
     */
    private boolean animatingMenu = false;
    private int menuAnimationAcceleration = 1;
    private int menuOffset = 0;

    /**
     * Index 0 is x and index 1 is y (or width and height). initialise puts the button in the
     * top-left corner as a square the height of the top bar.
     */
    private float[] muteButtonPosition = new float[2];
    private float[] muteButtonSize = new float[2];

    //Tutorial
    RectF tutorialBackground = new RectF();
    private float tutorialBackgroundSidePadding;
    private float tutorialBackgroundWidth;
    private int tutorialBackgroundRoundness = 40;
    private int tutorialBackgroundTopMargin;
    private int tutorialBackgroundBottomPadding;
    private int tutorialTextSize;
    /**
     * Three pairs of lines. initialise stacks the two lines of a pair and leaves one blank line
     * between pairs.
     */
    private Text[][] tutorialText = new Text[][]{{new Text("Swipe up and down"), new Text("the screen")},{new Text("Don't touch the"), new Text("red balls")},{new Text("Swipe before the"), new Text("timer runs out")}};
    private Text touchToStartText = new Text("Touch screen to start");

    //In game
    private float previousYCoOrdinate;
    private boolean movingFinger = false;
    private Text startHereText = new Text("Start Here");
    /**
     * The parity of points picks the target bar: even means the top bar is next, odd means the
     * bottom bar.
     */
    private int points = 0;
    private int highScore = 0;
    private boolean newHighScore = false;
    private Text pointsText = new Text("Points: 0");
    /**
     * A move that jumps further than this from the last y ends a swipe in progress; initialise
     * sets it to half the height.
     */
    private int maxYAxisDifference;
    /**
     * The fraction of the height each bar takes. On a 2000 px tall surface, each bar is 240 px.
     */
    private float ballHomeScale = 0.12F;
    /**
     * generateEnemyBall adds a ball only while fewer than 28 exist and only when points is a
     * multiple of 3.
     */
    private int maxEnemyBalls = 28;
    private int pointsUntilNewBall = 3;
    SwipeTimer swipeTimer;

    //Game over
    private Text gameOverHeader = new Text("GAME OVER");
    /**
     * Each caller of gameOverSetup writes its own reason here first.
     */
    private Text gameOverReason = new Text("Your finger left the screen");
    private Text yourPointsText = new Text("Your Score");
    private Text yourPointsValue = new Text("");
    private Text highScoreText = new Text("High Score");
    private Text highScoreValue = new Text("");
    private Text newHighScoreText = new Text("NEW HIGH SCORE");

    private RectF gameOverBackground = new RectF();
    private int gameOverBackgroundTopMargin;
    private float gameOverBackgroundWidth;
    private float gameOverBackgroundSidePadding;
    private float gameOverBackgroundBottomPadding;
    private int gameOverBackgroundRoundness = 40;

    private float continueButtonSideMargin;
    private float continueButtonVerticalPadding;
    private RectF continueButton = new RectF();
    private Text continueText = new Text("Continue");
    private int continueButtonRoundness = 40;

    //debugging
    long initialTime =System.currentTimeMillis();
    int ticks = 0;
    int delta = 0;

    //Constructor. Establishes this object as
    //the one to do the drawing and creates a new Random object
    public MainPanel(Context context) {

        super(context);

        this.context = context;

        surfaceHolder = getHolder();

        random = new Random();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();

        // Both tracks are created up front. The state handlers start and stop them, and every
        // start is guarded by mute.
        menuMusic = new Music(R.raw.black_hole, context, true);
        gameMusic = new Music(R.raw.game_face, context, true);
    }

    public void loadAd(){
        // Called when Play is pressed.
        interstitialAd.loadAd(adRequest);
    }

    // A method that I created to set out the parameters and initialise the objects
    // called by the run method
    private void initialise(){

        // Prepare the objects
        // This can only be done here as the Activity is now running and the screen dimensions are obtainable
        surfaceWidth = getWidth();
        surfaceHeight = getHeight();

        //Get high score from file
        try {
            // Reads the first line of the private score file. Any failure, such as the file not
            // existing yet or the line not being a number, is caught and highScore keeps its
            // current value.
            inputStream = context.openFileInput(highScoreFileName);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            highScore = Integer.parseInt(bufferedReader.readLine());

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Menu
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // The title is 1/20 of the height, so 100 px on a 2000 px surface. The paint's size must
        // be set before measureText so that the width matches the drawn title.
        gameTitleTextSize = surfaceHeight / 20;
        paint.setTextSize(gameTitleTextSize);
        menuCircleRadius = paint.measureText(gameTitle) / 2;
        menuCirclePadding = surfaceWidth / 5;

        menuHighScoreText.setValue("High Score: " + highScore);
        menuHighScoreText.setTextSize(surfaceHeight / 25);
        menuHighScoreText.setX(surfaceWidth / 2);
        // Two title heights above the centre, over the title circle.
        menuHighScoreText.setY(surfaceHeight / 2 - gameTitleTextSize * 2);

        playText.setTextSize(surfaceHeight / 25);
        // The paint is switched to the Play size before measuring, so playButtonRadius is half the
        // width of "Play" at that size.
        paint.setTextSize(playText.getTextSize());
        playButtonRadius = paint.measureText(playText.getValue()) / 2;
        playText.setX(surfaceWidth / 2);
        // Puts the baseline on the Play circle's centre (surface centre + radius + title size),
        // lowered by a quarter of the text size so the word sits about in the middle.
        playText.setY(surfaceHeight / 2 + playButtonRadius + gameTitleTextSize + playText.getTextSize() / 4);
        playText.setTextColor("#FFFFFF");
        playButtonPadding = paint.measureText(playText.getValue()) / 3;

        // The icon follows the current mute value, which outlives pause and resume.
        if(mute) {
            muteButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.mute);
        }else {
            muteButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound);
        }
        muteButtonPosition[0] = 0;
        muteButtonPosition[1] = 0;
        // On a 2000 px surface this is a 240 px square, matching the top bar.
        muteButtonSize[0] = surfaceHeight * ballHomeScale;
        muteButtonSize[1] = muteButtonSize[0];

        //Tutorial
        tutorialBackgroundTopMargin = (int) (surfaceHeight * ballHomeScale + (surfaceHeight / 20));
        tutorialTextSize = surfaceHeight / 22;
        tutorialBackgroundBottomPadding = surfaceHeight / 20;

        touchToStartText.setTextSize(surfaceHeight / 30);
        touchToStartText.setX(surfaceWidth / 2);
        touchToStartText.setY(surfaceHeight - tutorialBackgroundTopMargin - tutorialBackgroundBottomPadding);

        // Starts one text size below the panel top, because text y is a baseline.
        int textPosition = tutorialBackgroundTopMargin + tutorialTextSize;

        for(int i = 0; i < tutorialText.length; i++){

            for(int j = 0; j < tutorialText[i].length; j++){
                tutorialText[i][j].setTextSize(tutorialTextSize);
                tutorialText[i][j].setX(surfaceWidth / 2);
                tutorialText[i][j].setY(textPosition);
                // Each line steps down one text size, and the step after each pair adds one more.
                // With size 90 and margin 340, the baselines are 430, 520, 700, 790, 970 and 1060.
                textPosition += tutorialTextSize;
            }
            textPosition += tutorialTextSize;
        }

        paint.setTextSize(tutorialTextSize);
        // Padding is derived from the first line's width. The panel spans that width plus the
        // padding, plus the padding again on each side, so three paddings in all.
        tutorialBackgroundSidePadding = (surfaceWidth - paint.measureText(tutorialText[0][0].getValue())) / 7.5F;
        tutorialBackgroundWidth = paint.measureText(tutorialText[0][0].getValue()) + tutorialBackgroundSidePadding;
        tutorialBackground.set(surfaceWidth / 2 - tutorialBackgroundWidth / 2 - tutorialBackgroundSidePadding, tutorialBackgroundTopMargin, surfaceWidth / 2 + tutorialBackgroundWidth / 2 + tutorialBackgroundSidePadding, surfaceHeight - tutorialBackgroundTopMargin);

        //In game
        startHereText.setTextSize((int) (surfaceHeight * ballHomeScale) / 2);
        startHereText.setX(surfaceWidth / 2);
        startHereText.setY(surfaceHeight - (surfaceHeight * ballHomeScale) / 2 + startHereText.getTextSize() / 3);

        pointsText.setTextSize(surfaceHeight / 40);
        pointsText.setX(surfaceWidth / 2);
        // A third of the way down the top bar.
        pointsText.setY(surfaceHeight * (ballHomeScale / 3));

        enemyBallRadius = surfaceHeight / 22;

        // The first two arguments equal the tutorial panel's top edge and bottom edge (height
        // minus the margin).
        swipeTimer = new SwipeTimer((surfaceHeight * ballHomeScale + (surfaceHeight / 20)), (surfaceHeight * (1 - ballHomeScale) - (surfaceHeight / 20)), surfaceWidth / 12);
        swipeTimer.setTimerRadius(surfaceWidth / 18);
        swipeTimer.setTimerBarLineThickness(10);

        //Game over setup
        gameOverBackgroundTopMargin = (int) (surfaceHeight * ballHomeScale + (surfaceHeight / 20));

        gameOverHeader.setTextSize(surfaceHeight / 20);
        gameOverHeader.setX(surfaceWidth / 2);
        // Each following line is placed below the one before by the header size, or by 1.5 of it
        // after the reason line, to make one stack.
        gameOverHeader.setY(gameOverBackgroundTopMargin + gameOverHeader.getTextSize());

        gameOverReason.setTextSize(surfaceHeight / 30);
        gameOverReason.setX(surfaceWidth / 2);
        gameOverReason.setY(gameOverHeader.getY() + gameOverHeader.getTextSize());

        yourPointsText.setTextSize(surfaceHeight / 20);
        yourPointsText.setX(surfaceWidth / 2);
        yourPointsText.setY(gameOverReason.getY() + gameOverHeader.getTextSize() * 1.5F);

        yourPointsValue.setTextSize(surfaceHeight / 20);
        yourPointsValue.setX(surfaceWidth / 2);
        yourPointsValue.setY(yourPointsText.getY() + gameOverHeader.getTextSize());

        highScoreText.setTextSize(surfaceHeight / 20);
        highScoreText.setX(surfaceWidth / 2);
        highScoreText.setY(yourPointsValue.getY() + gameOverHeader.getTextSize());

        highScoreValue.setTextSize(surfaceHeight / 20);
        highScoreValue.setX(surfaceWidth / 2);
        highScoreValue.setY(highScoreText.getY() + gameOverHeader.getTextSize());

        newHighScoreText.setTextSize(surfaceHeight / 20);
        newHighScoreText.setTextColor("#FF0000");
        newHighScoreText.setX(surfaceWidth / 2);
        newHighScoreText.setY(highScoreValue.getY() + gameOverHeader.getTextSize());

        continueButtonVerticalPadding = surfaceHeight / 30;
        gameOverBackgroundBottomPadding = surfaceHeight / 30;

        continueText.setTextColor("#FFFFFF");
        continueText.setTextSize(surfaceHeight / 20);
        continueText.setX(surfaceWidth / 2);
        // Baseline inside the Continue button: up from the button's bottom by half the vertical
        // padding and a fifth of the text size.
        continueText.setY(surfaceHeight - gameOverBackgroundTopMargin - gameOverBackgroundBottomPadding - continueButtonVerticalPadding / 2 - continueText.getTextSize() / 5);

        paint.setTextSize(gameOverReason.getTextSize());
        // The side padding comes from the reason text's width at its own size, so the paint is set
        // to that size first.
        gameOverBackgroundSidePadding = paint.measureText(gameOverReason.getValue()) / 20;
        gameOverBackgroundWidth = surfaceWidth * 0.85F;
        continueButtonSideMargin = gameOverBackgroundWidth / 18;
        // The button's bottom sits gameOverBackgroundBottomPadding above the panel bottom. Its
        // height is the text size plus the vertical padding, and it is inset from the panel width
        // by a side margin on each side.
        continueButton.set(surfaceWidth / 2 - gameOverBackgroundWidth / 2 + continueButtonSideMargin, surfaceHeight - gameOverBackgroundTopMargin - gameOverBackgroundBottomPadding - continueText.getTextSize() - continueButtonVerticalPadding, surfaceWidth / 2 + gameOverBackgroundWidth / 2 - continueButtonSideMargin, surfaceHeight - gameOverBackgroundTopMargin - gameOverBackgroundBottomPadding);
        gameOverBackground.set(surfaceWidth / 2 - gameOverBackgroundWidth / 2 - gameOverBackgroundSidePadding, gameOverBackgroundTopMargin, surfaceWidth / 2 + gameOverBackgroundWidth / 2 + gameOverBackgroundSidePadding, surfaceHeight - gameOverBackgroundTopMargin);

        maxYAxisDifference = surfaceHeight / 2;

        //Game init
        if(gameState == GAME_STATE.MENU){
            if(!mute) {
                menuMusic.startPlaying();
            }
            // After a resume, the balls already on the menu stay, and go on leaving if Play was
            // pressed.
            if(enemyBalls.isEmpty()) {
                generateMenuBalls();
            }
        }
    }

    public void onResumeSurfaceView(){

        // Set before start so that both loops in run are entered.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void onPauseSurfaceView(){

        // Pausing mid-swipe ends the game as if the finger had left, so the score is kept and
        // recorded.
        if(movingFinger){
            gameOverReason.setValue("Your finger left the screen");
            gameOverSetup();
        }

        menuMusic.stopPlaying();
        gameMusic.stopPlaying();

        // Clearing running lets both loops in run exit. The join is retried until it finishes
        // without interruption, so run has returned before this method does.
        boolean retry = true;

        // Shut the thread down gracefully
        running = false;

        while(retry){

            try {
                thread.join();
                retry = false;
            }catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread. Returning true keeps the MOVE and UP events of each gesture coming.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){

            if(gameState == GAME_STATE.MENU){
                // The Play hit area is a square of side 2 * playButtonRadius below the title,
                // centred on x. It is ignored while a slide is running, so a second press can't
                // restart it.
                if(motionEvent.getX() >= surfaceWidth / 2 - playButtonRadius && motionEvent.getX() <= surfaceWidth / 2 + playButtonRadius && motionEvent.getY() >= surfaceHeight / 2 + gameTitleTextSize && motionEvent.getY() <= surfaceHeight / 2 + gameTitleTextSize + playButtonRadius * 2 && !animatingMenu){
                    menuAnimationAcceleration = 1;
                    animatingMenu = true;

                    for(EnemyBall e : enemyBalls){
                        // Flags each menu ball. draw ends the slide only once every ball has left
                        // the screen.
                        e.setRemoving(true);
                    }

                    menuMusic.stopPlaying();
                    loadAd();

                }

                // The mute toggle swaps the icon and starts or stops the menu track right away.
                if(motionEvent.getX() >= muteButtonPosition[0] && motionEvent.getX() <= muteButtonPosition[0] + muteButtonSize[0] && motionEvent.getY()>= muteButtonPosition[0] && motionEvent.getY() <= muteButtonPosition[1] + muteButtonSize[1]) {
                    mute = !mute;
                    if (mute) {
                        muteButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.mute);
                        menuMusic.stopPlaying();
                    } else {
                        muteButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.sound);
                        menuMusic.startPlaying();
                    }
                }

            }else if (gameState == GAME_STATE.TUTORIAL){
                // Any touch starts play. The ball list is empty here, because draw cleared it when
                // the slide ended.
                gameState = GAME_STATE.IN_GAME;
            }else if (gameState == GAME_STATE.IN_GAME){
                // A swipe counts only if it starts in the bottom bar. Touches elsewhere leave
                // movingFinger false, so moves score nothing.
                if(motionEvent.getY() > surfaceHeight * (1 - ballHomeScale)) {
                    swipeTimer.startTimer();
                    movingFinger = true;
                    previousYCoOrdinate = motionEvent.getY();
                    if(!mute) {
                        gameMusic.startPlaying();
                    }
                }
            }else if (gameState == GAME_STATE.GAME_OVER){
                if(motionEvent.getX() >= continueButton.left && motionEvent.getX() <= continueButton.right && motionEvent.getY() >= continueButton.top && motionEvent.getY() <= continueButton.bottom){
                    // A negative start slides the menu back from where the Play slide left it, off
                    // to the right, until menuOffset is zero or less.
                    menuAnimationAcceleration = -1;
                    animatingMenu = true;
                    gameState = GAME_STATE.MENU;
                    points = 0;
                    pointsText.setValue("Points: 0");
                    movingFinger = false;
                    newHighScore = false;
                    // New menu balls are made at once, because gameOverSetup cleared the list.
                    generateMenuBalls();

                    if(interstitialAd.isLoaded() && gamesPlayed % gamesUntilAd == 0){
                        interstitialAd.show();
                    }

                    gamesPlayed++;

                    if(!mute) {
                        menuMusic.startPlaying();
                    }
                }
            }
        }else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
            if(gameState == GAME_STATE.IN_GAME){
                // On a 2000 px surface, a move from y 1900 to 800 jumps 1100, more than 1000. That
                // ends a running swipe; before a swipe starts, the position just follows the
                // finger.
                if(motionEvent.getY() > previousYCoOrdinate + maxYAxisDifference || motionEvent.getY() < previousYCoOrdinate - maxYAxisDifference){
                    if(movingFinger) {
                        gameOverReason.setValue("Your finger left the screen");
                        gameOverSetup();
                    }else{
                        previousYCoOrdinate = motionEvent.getY();
                    }
                }else{
                    previousYCoOrdinate = motionEvent.getY();
                }

                // gameOverSetup clears enemyBalls and ends the game, so the break stops the loop at
                // the first ball touched.
                // The hit test uses each ball's bounding square, so touches just outside the
                // circle near its corners also end the game.
                for(EnemyBall e : enemyBalls){
                    // The check runs whether or not a swipe has started, so touching a ball before
                    // pressing the bottom bar also ends the game.
                    if(motionEvent.getX() >= e.getX() - e.getRadius() && motionEvent.getX() <= e.getX() + e.getRadius() && motionEvent.getY() >= e.getY() - e.getRadius() && motionEvent.getY() <= e.getY() + e.getRadius()){
                        gameOverReason.setValue("You touched a ball");
                        gameOverSetup();
                        break;
                    }
                }

                // After any gameOverSetup above, movingFinger is false, so that event scores
                // nothing.
                if(movingFinger){
                    // Reaching the target bar flips the parity, which moves the target to the
                    // other bar. So each visit scores once: at 0 points the top bar scores, then
                    // at 1 the bottom bar does.
                    if(points % 2 == 0) {
                        if (motionEvent.getY() < surfaceHeight * ballHomeScale) {
                            // Called before points++, so the multiple-of-3 check uses the old
                            // count. New balls appear at points 0, 3, 6 and so on, which means the
                            // first swipe already adds one.
                            generateEnemyBall();
                            swipeTimer.moveTimer();
                            points++;
                            pointsText.setValue("Points: " + points);
                        }
                    }else{
                        if(motionEvent.getY() > surfaceHeight * (1 - ballHomeScale)) {
                            generateEnemyBall();
                            swipeTimer.moveTimer();
                            points++;
                            pointsText.setValue("Points: " + points);
                        }
                    }
                }
            }
        }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            // Lifting the finger ends the game only once a swipe has started.
            if(gameState == GAME_STATE.IN_GAME && movingFinger){
                gameOverReason.setValue("Your finger left the screen");
                gameOverSetup();
            }
        }

        return true;
    }

    public void writeHighScoreToFile(){
        try {
            // MODE_PRIVATE replaces the file's contents with the score as decimal text, with no
            // newline. initialise reads it back as the first line.
            outputStream = context.openFileOutput(highScoreFileName, Context.MODE_PRIVATE);

            String score = "" + highScore;
            outputStream.write(score.getBytes());

            outputStream.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void gameOverSetup(){
        // The test is strictly greater, so equalling the high score doesn't mark a new one or
        // rewrite the file.
        if(points > highScore) {
            highScore = points;
            newHighScore = true;
            writeHighScoreToFile();
            menuHighScoreText.setValue("High Score: " + highScore);
        }

        yourPointsValue.setValue("" + points);
        highScoreValue.setValue("" + highScore);

        // Can be reached from the game thread (timer) as well as the UI thread. The list's
        // iterators walk snapshots, so a loop already under way finishes over the old balls.
        enemyBalls.clear();
        swipeTimer.stopTimer();
        movingFinger = false;
        gameState = GAME_STATE.GAME_OVER;

        gameMusic.stopPlaying();
    }

    @Override
    public void run() {

        boolean initialised = false;
        // Get the screen size etc
        while(!initialised && running){
            // Spins until the surface exists, because getWidth and getHeight are only meaningful
            // then, or until a pause stops the thread. This runs on every thread start, so layout
            // is rebuilt and the score reread after each resume.
            if(surfaceHolder.getSurface().isValid()){
                initialise();
                initialised = true;
            }
        }

        // Everything that happens in the game
        // All the game logic and drawing etc
        while(running){

            // Each frame draws first and then moves the balls, so a move appears in the next
            // frame.
            Canvas canvas = surfaceHolder.lockCanvas();

            draw(canvas);

            //Update the positions of objects
            if(gameState == GAME_STATE.MENU || gameState == GAME_STATE.IN_GAME){
                moveBalls();
            }

            // A count of zero ends the game with the timer reason. The UI thread starts and
            // advances the timer, and this loop watches it.
            if(swipeTimer.getCount() == 0){
                gameOverReason.setValue("You ran out of time");
                gameOverSetup();
            }

            ticks++;

            // Every five seconds, frames divided by five gives frames per second: 300 frames logs
            // 60.
            if(initialTime + 5000 < System.currentTimeMillis()){

                Log.d("TAG", "FPS: " + (ticks / 5));

                initialTime = System.currentTimeMillis() + delta;
                ticks = 0;
            }

            // Posts the frame whatever state it drew.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Makes 40 balls for the menu backdrop. They are added to the list at once and then move each
     * frame with moveBalls.
     */
    public void generateMenuBalls(){
        for(int i = 0; i < numberOfMenuEnemyBalls; i++){
            EnemyBall e = new EnemyBall(surfaceWidth);
            e.setX(random.nextFloat() * surfaceWidth);
            // Keeps the largest possible ball clear of both bars. On a 2000 px surface the bound
            // is 2000 - 480 - 140 + 1 = 1381, so y runs from 310 to 1690.
            e.setY(random.nextInt((int) (surfaceHeight - surfaceHeight * 2 * ballHomeScale - (menuBallMaxRadius * 2) + 1F)) + (surfaceHeight * ballHomeScale + menuBallMaxRadius));
            e.setRadius(random.nextFloat() * (menuBallMaxRadius - menuBallMinRadius) + menuBallMinRadius);
            // The acceleration is uniform in [0, 0.1).
            e.setAcceleration(random.nextFloat() / 10);

            // nextInt() is positive about half the time; zero and negative values give -1.
            if(random.nextInt() > 0) {
                e.setDirection(1);
            }else{
                e.setDirection(-1);
            }

            enemyBalls.add(e);
        }
    }

    public void generateEnemyBall(){
        if(enemyBalls.size() < maxEnemyBalls && points % pointsUntilNewBall == 0) {
            EnemyBall e = new EnemyBall(surfaceWidth);
            // Starts one radius left of the edge, so the ball is fully off screen.
            e.setX(-enemyBallRadius);
            // This is the same range as the menu balls but uses the fixed radius. With height 2000
            // and radius 90, y runs from 330 to 1670.
            e.setY(random.nextInt((int) (surfaceHeight - surfaceHeight * 2 * ballHomeScale - enemyBallRadius * 2 + 1)) + (surfaceHeight * ballHomeScale + enemyBallRadius));
            e.setRadius(enemyBallRadius);
            // Scaled by width against 1080, so on a 1080 px wide screen the acceleration is in [0,
            // about 0.59).
            e.setAcceleration(random.nextFloat() / 1.7F * surfaceWidth / 1080);

            enemyBalls.add(e);
        }
    }

    public void moveBalls(){
        // Walks a snapshot, so touches may add or clear balls during the loop.
        for(EnemyBall e : enemyBalls){
            e.move();
        }
    }

    public void drawBalls(Canvas canvas){
        paint.setColor(Color.RED);

        for(EnemyBall e : enemyBalls){
            canvas.drawCircle(e.getX(), e.getY(), e.getRadius(), paint);
        }
    }

    /**
     * Called directly by run on the locked canvas. The background and both bars are drawn in every
     * state before the state's own content.
     */
    @Override
    public void draw(Canvas canvas) {

        //Draws background
        paint.setColor(Color.parseColor("#8ADCED"));
        canvas.drawRect(0, 0, surfaceWidth, surfaceHeight, paint);

        //Draws top bar. Green when it is the next target and the finger is on the screen
        if(points % 2 == 0 && movingFinger){
            paint.setColor(Color.GREEN);
        }else{
            paint.setColor(Color.WHITE);
        }
        canvas.drawRect(0, 0, surfaceWidth, surfaceHeight * ballHomeScale, paint);

        //Draws bottom bar. Green when it is the next target and the finger is on the screen
        if(points % 2 != 0 && movingFinger){
            paint.setColor(Color.GREEN);
        }else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawRect(0, surfaceHeight - (surfaceHeight * ballHomeScale), surfaceWidth, surfaceHeight, paint);

        // Every menu item is shifted right by menuOffset so the whole menu slides as one.
        if(gameState == GAME_STATE.MENU){
            paint.setTextAlign(Paint.Align.CENTER);
            drawBalls(canvas);

            //Outer circle
            paint.setColor(Color.WHITE);
            canvas.drawCircle(surfaceWidth / 2 + menuOffset, surfaceHeight / 2, menuCircleRadius + menuCirclePadding, paint);

            //Draws high score text
            paint.setColor(Color.parseColor(menuHighScoreText.getTextColor()));
            paint.setTextSize(menuHighScoreText.getTextSize());
            canvas.drawText(menuHighScoreText.getValue(), menuHighScoreText.getX() + menuOffset, menuHighScoreText.getY(), paint);

            //Text
            paint.setColor(Color.BLACK);
            paint.setTextSize(gameTitleTextSize);
            canvas.drawText(gameTitle, surfaceWidth / 2 + menuOffset, surfaceHeight / 2, paint);

            //Circle
            paint.setColor(Color.BLACK);
            canvas.drawCircle(surfaceWidth / 2 + menuOffset, surfaceHeight / 2 + playButtonRadius + gameTitleTextSize, playButtonRadius + playButtonPadding, paint);

            paint.setColor(Color.parseColor(playText.getTextColor()));
            paint.setTextSize(playText.getTextSize());
            canvas.drawText(playText.getValue(), playText.getX() + menuOffset, playText.getY(), paint);

            RectF muteButtonRectangle = new RectF();
            muteButtonRectangle.set(muteButtonPosition[0], muteButtonPosition[1], muteButtonPosition[0] + muteButtonSize[0], muteButtonPosition[1] + muteButtonSize[1]);

            // The bitmap is scaled into the square computed in initialise.
            canvas.drawBitmap(muteButton, null, muteButtonRectangle, paint);

            // The slide advances here, one step per frame, so its speed follows the frame rate.
            if(animatingMenu){
                menuOffset+= menuAnimationAcceleration;

                if(menuAnimationAcceleration > 0){
                    menuAnimationAcceleration++;
                    boolean allBallsRemoved = true;

                    for(EnemyBall e : enemyBalls){
                        // A ball counts as visible while its horizontal span overlaps the surface
                        // at all.
                        if(e.getX() + e.getRadius() > 0 && e.getX() - e.getRadius() < surfaceWidth){
                            allBallsRemoved = false;
                        }
                    }

                    // The state changes only once the title circle's centre is past the right edge
                    // by its radius and every ball is gone.
                    if(menuOffset > surfaceWidth + menuCircleRadius && allBallsRemoved){
                        animatingMenu = false;
                        enemyBalls.clear();
                        gameState = GAME_STATE.TUTORIAL;
                    }
                }else{
                    menuAnimationAcceleration--;

                    // The reverse slide stops at zero or below.
                    if(menuOffset <= 0){
                        animatingMenu = false;
                    }
                }
            }

        }else if(gameState == GAME_STATE.TUTORIAL){

            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(tutorialBackground, tutorialBackgroundRoundness, tutorialBackgroundRoundness, paint);

            paint.setColor(Color.BLACK);
            paint.setTextSize(tutorialTextSize);
            // Each text's own colour replaces the black set above.
            for(int i = 0; i < tutorialText.length; i++) {

                for(int j = 0; j < tutorialText[i].length; j++){
                    paint.setColor(Color.parseColor(tutorialText[i][j].getTextColor()));
                    canvas.drawText(tutorialText[i][j].getValue(), tutorialText[i][j].getX(), tutorialText[i][j].getY(), paint);
                }
            }

            paint.setColor(Color.parseColor(touchToStartText.getTextColor()));
            paint.setTextSize(touchToStartText.getTextSize());
            canvas.drawText(touchToStartText.getValue(), touchToStartText.getX(), touchToStartText.getY(), paint);
        }else if(gameState == GAME_STATE.IN_GAME){

            drawBalls(canvas);

            //Draws points
            paint.setTextSize(pointsText.getTextSize());
            paint.setColor(Color.parseColor(pointsText.getTextColor()));
            canvas.drawText(pointsText.getValue(), pointsText.getX(), pointsText.getY(), paint);

            if(!movingFinger){
                paint.setColor(Color.parseColor(startHereText.getTextColor()));
                paint.setTextSize(startHereText.getTextSize());
                canvas.drawText(startHereText.getValue(), startHereText.getX(), startHereText.getY(), paint);
            }

            // The timer draws one line from its centre to each bar end, for each count from 1 up.
            // A count of zero draws nothing.
            paint.setColor(Color.parseColor(swipeTimer.getTimerColor()));
            paint.setStrokeWidth(swipeTimer.getTimerBarLineThickness());

            for(int i = 1; i <= swipeTimer.getCount(); i++) {
                canvas.drawLine(swipeTimer.getX(), swipeTimer.getY(), swipeTimer.findBarEndXPosition(i), swipeTimer.findBarEndYPosition(i), paint);
            }

        }else if(gameState == GAME_STATE.GAME_OVER){
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(gameOverBackground, gameOverBackgroundRoundness, gameOverBackgroundRoundness, paint);

            paint.setColor(Color.parseColor(gameOverHeader.getTextColor()));
            paint.setTextSize(gameOverHeader.getTextSize());
            canvas.drawText(gameOverHeader.getValue(), gameOverHeader.getX(), gameOverHeader.getY(), paint);

            paint.setColor(Color.parseColor(gameOverReason.getTextColor()));
            paint.setTextSize(gameOverReason.getTextSize());
            canvas.drawText(gameOverReason.getValue(), gameOverReason.getX(), gameOverReason.getY(), paint);

            paint.setColor(Color.parseColor(yourPointsText.getTextColor()));
            paint.setTextSize(yourPointsText.getTextSize());
            canvas.drawText(yourPointsText.getValue(), yourPointsText.getX(), yourPointsText.getY(), paint);

            paint.setColor(Color.parseColor(yourPointsValue.getTextColor()));
            paint.setTextSize(yourPointsValue.getTextSize());
            canvas.drawText(yourPointsValue.getValue(), yourPointsValue.getX(), yourPointsValue.getY(), paint);

            paint.setColor(Color.parseColor(highScoreText.getTextColor()));
            paint.setTextSize(highScoreText.getTextSize());
            canvas.drawText(highScoreText.getValue(), highScoreText.getX(), highScoreText.getY(), paint);

            paint.setColor(Color.parseColor(highScoreValue.getTextColor()));
            paint.setTextSize(highScoreValue.getTextSize());
            canvas.drawText(highScoreValue.getValue(), highScoreValue.getX(), highScoreValue.getY(), paint);

            // Shown only for the game that raised the high score; Continue resets the flag.
            if(newHighScore){
                paint.setColor(Color.parseColor(newHighScoreText.getTextColor()));
                paint.setTextSize(newHighScoreText.getTextSize());
                canvas.drawText(newHighScoreText.getValue(), newHighScoreText.getX(), newHighScoreText.getY(), paint);
            }

            paint.setColor(Color.BLACK);
            // Drawn from the same continueButton rectangle that the touch handler tests.
            canvas.drawRoundRect(continueButton, continueButtonRoundness, continueButtonRoundness, paint);

            paint.setTextSize(continueText.getTextSize());
            paint.setColor(Color.parseColor(continueText.getTextColor()));
            canvas.drawText(continueText.getValue(), continueText.getX(), continueText.getY(), paint);
        }

    }
}
