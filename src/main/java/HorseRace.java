/*
 * Runs a betting horse-race game on a MIDP Canvas. A background thread calls update at most about
 * every 66 ms; update advances the animation or race of the current screen and then repaints, and
 * paint draws whichever screen the shared static screenState selects. keyPressed and keyReleased
 * move the player through intro, title, horse menu, bet type, stake, confirm, race and result
 * screens, and end on broke or rich screens. resetRace prepares the runners before each race,
 * calculateWinnings settles the bet, and saveCash and loadCash keep the player's cash in a record
 * store between sessions.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas is also the Runnable for its own game thread. All game state is static, so the frame
 * loop, painting and key events read and write the same fields.
 */
class HorseRace extends Canvas implements Runnable {

    //there can only be six...
    private static final int HORSE_COUNT =		6;

	private static Display display;
    /**
     * When set, paint draws into this image and then copies it to the screen; while null, paint
     * draws straight onto the screen's Graphics.
     */
    private static Image backBuffer;
    
    private static Image horseImage;
	/**
	 * The title image is centred on the title screen, the broke image on the broke screen and the
	 * cash image on the rich screen.
	 */
	private static Image titleImage;
	private static Image brokeImage;
	private static Image cashImage;
    
    //gallop frame 1
    private static Image[] gallopFrame1Images = new Image[HORSE_COUNT];
    
    //gallop frame 2
    private static Image[] gallopFrame2Images = new Image[HORSE_COUNT];
    
    //fallen
    private static Image[] fallenImages = new Image[HORSE_COUNT];
    
    /**
     * The three logo parts are animated separately on the intro screen. The top part slides down
     * with introY, the middle part slides in from the left with introX, and the bottom part rises
     * with logoBottomY.
     */
    private static Image logoTopImage;
    private static Image logoMiddleImage;
    private static Image logoBottomImage;
    

    /**
     * This is the minimum frame length. run sleeps for whatever part of 66 ms the frame's update
     * did not use, which gives about 15 frames per second.
     */
    private static final int FRAME_DELAY_MS = 66;
    
    //define screen states 
    private static final int STATE_HORSE_MENU = 1;
    /**
     * These are the values of screenState, and paint, update and keyPressed each switch on them.
     */
    private static final int STATE_BET_TYPE = 2;
    private static final int STATE_STAKE = 3;
    private static final int STATE_CONFIRM = 4;
    private static final int STATE_RACE = 5;
    private static final int STATE_RESULT = 6;
    private static final int STATE_TITLE = 7;
    private static final int STATE_BROKE = 8;
    private static final int STATE_RICH = 9;
    private static final int STATE_INTRO = 10;
    
    /**
     * The game starts on the intro animation, and any key press there moves to the title screen.
     */
    private static int screenState = STATE_INTRO;

    /**
     * Each use replaces this with a new Random seeded from the current time, plus or times a loop
     * index, so every draw takes the first values of a fresh generator.
     */
    private static Random random;
    
    // horse names data table
    private static final String[] horseNamePrefixes = {"Lucky","Golden","Emerald","Dusty","Celtic","Magic","Cheeky","Silver",
    	"White","Dutch","Irish","French","Gifted","Wild","Arabian","Eastern","Diamond","Emerald","Imperial","Sparky",
    	"Stunning","Gifted","Royal","Regal","American","Canadian","Italian","Naughty","Wicked","Sly","Sneaky","Jolly",
    	"Young","Red","Blue","Green","Black","White","Dazzling","Greedy","Nimble","Magic","Sunny","Musical","Famous",
        "Forgotten","Lucky","Weekend","Desert","Soviet","Spanish","Russian","Fantastic","Mexican","Midnight","Daring",
        "Amber","Proud","African","Asian","Indian","Arctic","Crystal","Ravishing","Whistling","Platinum","Gypsy","Oriental","Greek",
        "Turkish","Frozen","Ocean","National","Scottish","Northern","Eastern","Western","Southern","Talented","Laughing","Border",
        "Fantasy","Tricky","Trojan","Dirty","Lone","Lonely","Lovely","Proud","Naval","Crimson"};
    /**
     * resetRace joins a random prefix and a random suffix with a space to make each horse's name.
     */
    private static final String[] horseNameSuffixes = {"Lass", "Lad", "Girl", "Lady", "Lord", "Duke", "Bolter", "Arrow", "Dancer",
        "Lightning","Prince","Princess","Chancer","Jack","Sally","Boy","Girl","Dasher","Sprinter","Whirlwind","Twister","Tornado","Duke",
        "Wizard","Flash","Wish","Beauty","Thunder","Stallion","Knight","Hawk","Legend","Rock","Blade","Wings","Comet","Flyer","Raider",
        "Wanderer","Dreamer","Star","Diamond","Emperor","Fellow","Sultan","King","Queen","Monarch","Bandit","Cowboy","Emperor","Fellow",
        "Sultan","King","Queen","Monarch","Mexican","Midnight","Cavalier","Joe","Bolt","Millenium","Sailor","Falcon","Winner","Opal","Ruby",
        "Gem","Whisper","Promise","Pilgrim","Storm","Dream","Soldier","Admiral","Warrior","Saint","Patriot","General","Captain","Prophet",
        "Pilgrim","Tracker","Scout","Nomad","Duelist","Native","Chief","Spirit"};

    // horse odds data table
    private static final int[] oddsNumerators = {1, 6, 5, 11, 6, 13, 7, 15, 2, 9, 5, 11, 3, 10, 7, 4, 9, 5,
                                                 11, 6, 13, 7, 15, 8, 17, 9, 10, 11, 12, 13, 14, 15, 16, 20, 22, 25, 33, 40, 50, 66};
    /**
     * This is parallel to oddsNumerators: index k means odds of
     * oddsNumerators[k]/oddsDenominators[k], so index 1 is 6/5. Both tables must keep the same
     * length, because indices are drawn using oddsNumerators.length. Every denominator must also
     * be non-zero, because update and calculateWinnings divide by it.
     */
    private static final int[] oddsDenominators = {1, 5, 4, 8, 4, 8, 4, 8, 1, 4, 2, 4, 1, 3, 2, 1, 2, 1,
                                                 2, 1, 2, 1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    
    //race course names table
    private static final String[] courseNames = { "Aintree", "Ascot", "Ayr", "Bangor-On-Dee", "Bath", "Brighton",
    											   "Carlisle", "Cheltenham", "Chepstow", "Chester", "Cork", "Curragh", "Down Royal", 
    											   "Epsom", "Fairyhouse", "Folkstone", "Fontwell", "Galway", "Goodwood", "Hamilton Park",
    											   "Haydock Park", "Hereford", "Huntingdon", "Kelso", "Kempton", "Leopardstown", "Lingfield",
    											   "Ludlow", "Market Rasen", "Musselburgh", "Naas", "Newbury", "Newcastle", "Newmarket",
    											   "Newton Abbot", "Northolt", "Nottingham", "Perth", "Plumpton", "Punchestown", "Royal Ascot",
    											   "Royal Windsor", "Salisbury", "Southwell", "Stratford", "Taunton", "Thirsk", "Towcester",
    											   "Tramore", "Uttoxeter", "Warwick", "Wetherby", "Wincanton", "Wolverhampton", "Worcester",
    											   "York"};
    
    // store horse names, odds, position (and speed/fall time) for each horse    
    private static String[] horseNames = new String[HORSE_COUNT];
    /**
     * Holds an index into the two odds tables for each lane.
     */
    private static int[] horseOddsIndices = new int[HORSE_COUNT];
    /**
     * Holds each horse's x position along the course in pixels, from 0 at the start. A horse
     * finishes once its position plus 15 passes raceLength.
     */
    private static int[] horsePositions = new int[HORSE_COUNT];

    // each horse has own colour
    private static final int[][] colorTable = {{255, 255, 255}, {255, 0, 0}, {0, 0, 0}, {255, 255, 0}, {0, 0, 255}, {160, 60, 0}};

    // store the current race course name
    private static String courseName;
    
    // cursor position on current menu
    private static int selection = 0;
    
    /**
     * Starting cash; the title screen replaces it with loadCash's value when the player begins.
     */
    private static int cash = 50;
    
    // bet data
    private static int chosenHorse;
    /**
     * Holds 1 for a Win bet and 3 for an Each Way bet, as set on the bet-type screen and tested in
     * calculateWinnings.
     */
    private static int betType;
	/**
	 * Indexed by the bet-type cursor (0 Win, 1 Each Way) to explain the highlighted choice.
	 */
	private static final String[] betTypeLabels = {"(1st place to win)", "(1st, 2nd, 3rd to win)" };
    /**
     * Kept between 1 and cash by wrapping in both keyPressed and update.
     */
    private static int stake = 1;

    // length of the current race - number of steps to finish
    private static int raceLength;
    
    // records the first placed horse's array index for this race
    private static int firstPlace;
    /**
     * Like firstPlace, each place holds -1 until resetRace's placings are filled in by update, in
     * finishing order.
     */
    private static int secondPlace;
    private static int thirdPlace;

    // for title scrolling credits
    private static int titleScroll = 0;
    
    // offset of the race marker arrows
    private static int scrollOffset = 0;
    /**
     * Scrolled right to left along the bottom of the title screen; its length decides when update
     * restarts the scroll.
     */
    private static final String creditsText = "Designed and produced by Sam Rowe 2003.  Use arrows keys or 2, 4, 6 & 8 to navigate.  Use soft buttons or 5 to make selections.  No double stake for each way bets.  " +
	"Press any key to begin and have fun!  www.studio.example";

    // stake increase/decrease step
    private static int stakeStep = 0;

    // stake key hold frame count
    private static int stakeHoldFrames = 0;

    // keep track of current horse speeds
    // timers for the random speed bursts and falls of each horse
    private static int[] horseSpeeds = new int[HORSE_COUNT];
    /**
     * Counts the frames left in a speed burst (horseSpeeds 2) or a fall (horseSpeeds 0). A horse
     * counts as fallen exactly when its timer is above zero and its speed is 0.
     */
    private static int[] speedTimers = new int[HORSE_COUNT];

	// horse image animaton frame counter
    private static int animFrame;

	// crowd dot positions and colour
    private static int[][] crowdDots = new int[150][3];

	// race camera offset
    private static int cameraX;
        
	// introduction timer and animation coordinates
    private static int introY = 0;
    /**
     * The intro values slide the logo parts in until they reach limits set by the screen size.
     */
    private static int introX = 0;
    private static int logoBottomY = 0;
    /**
     * Holds the x positions of the four grey vertical noise stripes drawn on the intro screen.
     */
    private static int[] stripeX = new int[4];
    /**
     * Starting at 10 means the first intro update already passes the >2 test (10 becomes 11), so
     * the noise is drawn from the very first frame.
     */
    private static int introTimer = 10;
    /**
     * Shifts all three logo parts up by 0 to 19 pixels for one noise period to give a flicker.
     */
    private static int flashOffset = 0;
    /**
     * Holds four single-pixel noise dots as {x, y}.
     */
    private static int[][] dotPositions = new int[4][2];
 
    
    
    /**
     * Stores the display, starts the game thread that runs the frame loop, then loads every image
     * resource. If a load throws IOException, that image and the ones after it in this sequence
     * stay null.
     */
    HorseRace(Display display) {
        HorseRace.display = display;
        if (!isDoubleBuffered()) {
        }
        // This starts run(), which calls update and, through it, paint on every frame.
        new Thread(this).start();

        try {
	        horseImage = Image.createImage("/horse.png");
	        titleImage = Image.createImage("/title.png");
	        brokeImage = Image.createImage("/broke.png");
	        cashImage = Image.createImage("/cash.png");
	        
	        // Images are indexed by lane. Lanes 0 to 2 and lanes 3 to 5 share the same three coat
	        // images, and the tie patch drawn in the colorTable colour tells the horses apart.
	        gallopFrame1Images[0] = Image.createImage("/gallopBlack1.png");
	        gallopFrame1Images[1] = Image.createImage("/gallopBrown1.png");
	        gallopFrame1Images[2] = Image.createImage("/gallopWhite1.png");
	        gallopFrame1Images[3] = Image.createImage("/gallopBlack1.png");
	        gallopFrame1Images[4] = Image.createImage("/gallopBrown1.png");
	        gallopFrame1Images[5] = Image.createImage("/gallopWhite1.png");
	        
	        gallopFrame2Images[0] = Image.createImage("/gallopBlack2.png");
	        gallopFrame2Images[1] = Image.createImage("/gallopBrown2.png");
	        gallopFrame2Images[2] = Image.createImage("/gallopWhite2.png");
	        gallopFrame2Images[3] = Image.createImage("/gallopBlack2.png");
	        gallopFrame2Images[4] = Image.createImage("/gallopBrown2.png");
	        gallopFrame2Images[5] = Image.createImage("/gallopWhite2.png");
	        
	        fallenImages[0] = Image.createImage("/fallenBlack.png");
	        fallenImages[1] = Image.createImage("/fallenBrown.png");
	        fallenImages[2] = Image.createImage("/fallenWhite.png");
	        fallenImages[3] = Image.createImage("/fallenBlack.png");
	        fallenImages[4] = Image.createImage("/fallenBrown.png");
	        fallenImages[5] = Image.createImage("/fallenWhite.png");
	        
	        logoTopImage = Image.createImage("/lost.png");
	        logoMiddleImage = Image.createImage("/in.png");
	        logoBottomImage = Image.createImage("/code.png");
        } catch (IOException ioe) {
            // do nothing
        }
    }

    /**
     * Fills the screen green, sets black text in the small system font, draws the current screen's
     * content, adds a black border on every screen except the intro, and finally copies the back
     * buffer out if there is one.
     */
    public void paint(Graphics g) {
        // Chooses whether to draw into the back buffer or straight onto the screen.
        Graphics target = (backBuffer == null) ? g : backBuffer.getGraphics();

        // Draw background
        target.setColor(0, 190, 0);
        target.fillRect(0, 0, getWidth(), getHeight());
        target.setColor(0, 0, 0);
        target.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        switch(screenState)
        {
	        case STATE_HORSE_MENU:
		        // Draw course name
		        target.drawString(courseName, 5, 3, Graphics.TOP | Graphics.LEFT);
		
		        // Draw cash
		        target.drawString("£" + cash, getWidth() - 5, 3, Graphics.TOP | Graphics.RIGHT);
		        
		        // draw separator
		        target.drawLine(0, getHeight()/7 + 1, getWidth(), getHeight()/7 + 1);
		
		        // drawSelector
		        target.setColor(200,200,0);
		        // Menu screens are split into seven rows of getHeight()/7: row 0 is the header and
		        // horse i sits on row i+1. With a height of 140, rows are 20 px, so selection 2 is
		        // highlighted from y=63 to 83 behind text drawn at y=65.
		        target.fillRect(0,(getHeight()/7)*(selection + 1) + 3,getWidth(),getHeight()/7);

		        // Draw horse selections    
		        for (int i=0;i< HORSE_COUNT;i++){
		        	target.setColor(colorTable[i][0],colorTable[i][1],colorTable[i][2]);
		        	// Odds are shown as numerator/denominator at x=1, with the name starting at
		        	// x=30.
		        	target.drawString(oddsNumerators[horseOddsIndices[i]]+"/"+oddsDenominators[horseOddsIndices[i]], 1, (getHeight()/7)*(i+1)+5,Graphics.TOP | Graphics.LEFT);
		        	target.drawString(horseNames[i], 30, (getHeight()/7)*(i+1)+5,Graphics.TOP | Graphics.LEFT);
		        }
	        break;

	        case STATE_BET_TYPE:
	            // Draw course name
	            target.drawString(courseName, 5, 3, Graphics.TOP | Graphics.LEFT);
	    
	            // Draw cash
	            target.drawString("£"+cash, getWidth() - 5, 3, Graphics.TOP | Graphics.RIGHT);

	            // draw separator
	            target.drawLine(0, getHeight()/7 + 1, getWidth(), getHeight()/7 + 1);

	            // Draw selected horse         
	            target.setColor(colorTable[chosenHorse][0],colorTable[chosenHorse][1],colorTable[chosenHorse][2]);
	            // The chosen horse with its odds sits on row 2, drawn in that horse's colour.
	            target.drawString(horseNames[chosenHorse]+" ("+oddsNumerators[horseOddsIndices[chosenHorse]]+"/"+oddsDenominators[horseOddsIndices[chosenHorse]]+")", getWidth()/2, (getHeight()/7)*2 + 5, Graphics.TOP | Graphics.HCENTER);        

	            // drawSelector
		        target.setColor(200,200,0);
		        // The highlight sits on row selection+4, so cursor 0 covers Win on row 4 and
		        // cursor 1 covers Each Way on row 5.
		        target.fillRect(0,(getHeight()/7)*(selection + 4) + 3,getWidth(),getHeight()/7);
		        target.setColor(0,0,0);
		        
	            // Draw bet type
	            target.drawString("Win", getWidth()/2, (getHeight()/7)*4 + 5, Graphics.TOP | Graphics.HCENTER);
		        target.drawString("Each Way", getWidth()/2, (getHeight()/7)*5 + 5, Graphics.TOP | Graphics.HCENTER);
		        // Row 6 explains the option under the cursor.
		        target.drawString(betTypeLabels[selection], getWidth()/2, (getHeight()/7)*6 + 5, Graphics.TOP | Graphics.HCENTER);
	        break;

	        case STATE_STAKE:
	            // Draw course name
	            target.drawString(courseName, 5, 3, Graphics.TOP | Graphics.LEFT);

	            // Draw cash
	            target.drawString("£"+cash, getWidth() - 5, 3, Graphics.TOP | Graphics.RIGHT);

	            // draw separator
	            target.drawLine(0, getHeight()/7 + 1, getWidth(), getHeight()/7 + 1);

	            // Draw selected horse         
	            target.setColor(colorTable[chosenHorse][0],colorTable[chosenHorse][1],colorTable[chosenHorse][2]);
	            target.drawString(horseNames[chosenHorse]+" ("+oddsNumerators[horseOddsIndices[chosenHorse]]+"/"+oddsDenominators[horseOddsIndices[chosenHorse]]+")", getWidth()/2, (getHeight()/7)*2 + 5, Graphics.TOP | Graphics.HCENTER);        

	            // Draw bet type
	            target.setColor(0,0,0);
	            // betType 1 is a Win bet; the only other value this screen can see is 3, an Each
	            // Way bet.
	            if(betType == 1){
	            	target.drawString("Win", getWidth()/2, (getHeight()/7)*3 + 5, Graphics.TOP | Graphics.HCENTER);
	            }else{
	            	target.drawString("Each Way", getWidth()/2, (getHeight()/7)*3 + 5, Graphics.TOP | Graphics.HCENTER);
	            }
	            // drawSelector
		        target.setColor(200,200,0);
		        // The highlight is fixed on row 5 behind the stake, because this screen has only
		        // one adjustable item.
		        target.fillRect(0,(getHeight()/7)*5 + 3,getWidth(),getHeight()/7);
		        target.setColor(0,0,0);

	            // Draw current stake
	            target.drawString("Stake: ", getWidth()/2, (getHeight()/7)*5 + 5, Graphics.TOP | Graphics.RIGHT);
	            // "Stake: " is right-aligned and the amount left-aligned at the same centre x, so
	            // the two meet in the middle of the screen.
	            target.drawString(" £"+stake, getWidth()/2, (getHeight()/7)*5 + 5, Graphics.TOP | Graphics.LEFT);
			break;

	        case STATE_CONFIRM:
	            // Draw course name
	            target.drawString(courseName, 5, 3, Graphics.TOP | Graphics.LEFT);

	            // Draw cash
	            target.drawString("£"+cash, getWidth() - 5, 3, Graphics.TOP | Graphics.RIGHT);

	            // draw separator
	            target.drawLine(0, getHeight()/7 + 1, getWidth(), getHeight()/7 + 1);

	            // Draw selected horse         
	            target.setColor(colorTable[chosenHorse][0],colorTable[chosenHorse][1],colorTable[chosenHorse][2]);
	            target.drawString(horseNames[chosenHorse]+" ("+oddsNumerators[horseOddsIndices[chosenHorse]]+"/"+oddsDenominators[horseOddsIndices[chosenHorse]]+")", getWidth()/2, getHeight()/7 + 5, Graphics.TOP | Graphics.HCENTER);        

	            // Draw selected bet         
	            target.setColor(0,0,0);
	            if(betType == 1){
		            target.drawString("£"+stake+" Win", getWidth()/2, (getHeight()/7)*2 + 5, Graphics.TOP | Graphics.HCENTER);
	            }else{
		            target.drawString("£"+stake+" Each Way", getWidth()/2, (getHeight()/7)*2 + 5, Graphics.TOP | Graphics.HCENTER);
	            }
	            
	            // drawSelector
		        target.setColor(200,200,0);
		        // The cursor is offset by 5 rows, so 0 highlights YES on row 5 and 1 highlights NO
		        // on row 6.
		        target.fillRect(0,(getHeight()/7)*(selection + 5) + 3,getWidth(),getHeight()/7);
		        target.setColor(0,0,0);

	            // Draw yes or no options         
		        target.drawString("Is this correct?", getWidth()/2, (getHeight()/7)*4 + 5, Graphics.TOP | Graphics.HCENTER);        
		        target.drawString("YES", getWidth()/2, (getHeight()/7)*5 + 5, Graphics.TOP | Graphics.HCENTER);        
		        target.drawString("NO", getWidth()/2, (getHeight()/7)*6 + 5, Graphics.TOP | Graphics.HCENTER);        
	        break;
	        
	        case STATE_RACE:
	            // Draw crowd
	            for (int i = 0; i < crowdDots.length; i++) {
	                // Each crowd dot is a two-pixel vertical line whose green level comes from
	                // crowdDots[i][2]. Its position is in screen coordinates, so cameraX is not
	                // subtracted here.
	                target.setColor(0,crowdDots[i][2],0);
	                target.drawLine(crowdDots[i][0],crowdDots[i][1],crowdDots[i][0],crowdDots[i][1] + 1);
	            }
	            target.setColor(0,0,0);

	            // Draw finish line
	            target.drawLine(raceLength - cameraX, 0, raceLength - cameraX, getHeight());
	            
	            // If chosen horse is off screen draw location indicator
	            if (horsePositions[chosenHorse] < cameraX) {
	            	// The chosen horse's lane (getHeight()/6 per lane) gets "<<<" when its course
	            	// x is left of the camera, and ">>>" otherwise. scrollOffset/10 is 0 or 1,
	            	// which makes the arrows jitter by a pixel.
	            	target.drawString("<<<", 2 + (scrollOffset/10) , getHeight()/6*chosenHorse + 4, Graphics.TOP | Graphics.LEFT);        	            	
	            }else{
	            	target.drawString(">>>", 2 + (scrollOffset/10) , getHeight()/6*chosenHorse + 4, Graphics.TOP | Graphics.LEFT);        	            	
	            }
	            
	            // Draw horses using galloping image
	            for (int i = 0; i < HORSE_COUNT; i++) {
	            	// check if horse has fallen
	            	if(speedTimers[i] > 0 && horseSpeeds[i] == 0){
	            		// Course x is turned into screen x by subtracting cameraX. A horse whose
	            		// fall timer is running is drawn lying down.
	            		target.drawImage(fallenImages[i],horsePositions[i] - cameraX,getHeight()/6 * i,Graphics.TOP | Graphics.LEFT);

	            	}else{
		            	// animFrame cycles 0 to 3, so each gallop image is shown for two frames
		            	// (about 132 ms) before switching.
		            	if(animFrame < 2){
		            		target.drawImage(gallopFrame1Images[i],horsePositions[i] - cameraX,getHeight()/6 * i,Graphics.TOP | Graphics.LEFT);
		            	}else{
		            		target.drawImage(gallopFrame2Images[i],horsePositions[i] - cameraX,getHeight()/6 * i,Graphics.TOP | Graphics.LEFT);
		            	}
		            	
	            	}
	            	// The lane colour is used for the tie patch and for the placing label that
	            	// follow.
	            	target.setColor(colorTable[i][0],colorTable[i][1],colorTable[i][2]);
	            	
	            	//don't draw tie over fallen horse marker
	            	if(speedTimers[i] > 0 && horseSpeeds[i] == 0){
	            	}else{
		            	// The 4x3 tie patch in the horse's colour sits 5 px right and 6 px down
		            	// from the image origin. It is left off fallen horses.
		            	target.fillRect(horsePositions[i]- cameraX + 5,(getHeight()/6)*i + 6,4,3);
	            	}
	            	
	            	// The placings are -1 until assigned, so no lane shows a label before its
	            	// horse finishes.
	            	if(firstPlace == i){
	        			target.drawString("First!", getWidth()/2, getHeight()/6 * i +4, Graphics.TOP | Graphics.HCENTER);
	            	}else if(secondPlace == i){
	        			target.drawString("Second!", getWidth()/2,  getHeight()/6 * i +4, Graphics.TOP | Graphics.HCENTER);
	            	}else if(thirdPlace == i){
	        			target.drawString("Third!", getWidth()/2,  getHeight()/6 * i +4, Graphics.TOP | Graphics.HCENTER);
	            	}
	            }
	         break;
	
	         case STATE_RESULT:
	            // Draw font in colours of horses for first three places, with name and place
		        target.setColor(colorTable[firstPlace][0],colorTable[firstPlace][1],colorTable[firstPlace][2]);
		        // The top three are listed on rows 1 to 3, each in its horse's colour.
		        target.drawString("1st:  "+horseNames[firstPlace], getWidth()/2, getHeight()/7 + 5, Graphics.TOP | Graphics.HCENTER);
		        target.setColor(colorTable[secondPlace][0],colorTable[secondPlace][1],colorTable[secondPlace][2]);
		        target.drawString("2nd:  "+horseNames[secondPlace], getWidth()/2, (getHeight()/7)*2 + 5, Graphics.TOP | Graphics.HCENTER);
		        target.setColor(colorTable[thirdPlace][0],colorTable[thirdPlace][1],colorTable[thirdPlace][2]);
		        target.drawString("3rd:  "+horseNames[thirdPlace], getWidth()/2, (getHeight()/7)*3 + 5, Graphics.TOP | Graphics.HCENTER);
		        target.setColor(0,0,0);

	            // Draw win/lose message          
		        if(calculateWinnings() == 0){
			        // A zero result means the bet did not pay, so the full stake is reported as
			        // lost.
			        target.drawString("You lose £"+stake, getWidth()/2, (getHeight()/7)*5 + 5, Graphics.TOP | Graphics.HCENTER);		        	
		        }else{
			        // The amount shown is the total returned, which includes the stake.
			        target.drawString("You win £"+calculateWinnings(), getWidth()/2, (getHeight()/7)*5 + 5, Graphics.TOP | Graphics.HCENTER);		        	
		        }
	        break;

	        case STATE_TITLE:
	        	target.setColor(0,0,0);
		        // The title screen paints black over the green background before drawing.
		        target.fillRect(0, 0, getWidth(), getHeight());

		        // draw title image
		        target.drawImage(titleImage,getWidth()/2,getHeight()/2,Graphics.VCENTER | Graphics.HCENTER);        	

		        // draw colours
		        target.setColor(255,0,0);
		        // draw title text in red
		        target.drawString("First Past the Post", getWidth()/2, 2, Graphics.TOP | Graphics.HCENTER);

		        // scroll credits text
		        target.drawString(creditsText, getWidth()-titleScroll,getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
	        break;

	        case STATE_BROKE:
	            // The broke image sits 10 px below the top, with two lines of red text near the
	            // bottom.
	            target.drawImage(brokeImage,getWidth()/2, 10,Graphics.TOP | Graphics.HCENTER);
	        	target.setColor(255,0,0);
		        // draw broke text in red
		        target.drawString("You're broke!", getWidth()/2, getHeight() - 25, Graphics.BOTTOM | Graphics.HCENTER);
		        target.drawString("Time to go home!", getWidth()/2, getHeight() - 10, Graphics.BOTTOM | Graphics.HCENTER);        	


	        break;

	        case STATE_RICH:
	            // The same layout as the broke screen, using the cash image and a different
	            // message.
	            target.drawImage(cashImage,getWidth()/2, 10,Graphics.TOP | Graphics.HCENTER);
	        	target.setColor(255,0,0);
		        // draw rich text in red
		        target.drawString("You're rich!", getWidth()/2, getHeight() - 25, Graphics.BOTTOM | Graphics.HCENTER);
		        target.drawString("Time to spend it all!", getWidth()/2, getHeight() - 10, Graphics.BOTTOM | Graphics.HCENTER);        	


	        break;

	        case STATE_INTRO:
	        	target.setColor(255,255,255);
		        // The intro is the only screen with a white background, and it gets no border.
		        target.fillRect(0, 0, getWidth(), getHeight());

		        // draw top logo part
		        target.drawImage(logoTopImage,getWidth()/2 + 10,introY - flashOffset, Graphics.BOTTOM | Graphics.HCENTER);        	
		        // draw middle logo part
		        target.drawImage(logoMiddleImage,introX,getHeight()/2 - flashOffset, Graphics.VCENTER | Graphics.RIGHT);        	
		        // draw bottom logo part
		        target.drawImage(logoBottomImage,getWidth()/2 + 5,getHeight() - logoBottomY - flashOffset, Graphics.TOP | Graphics.HCENTER);        	

		        // draw stripes
		        target.setColor(100,100,100);
		        // Each stripe is a full-height line at a random x chosen in update.
		        for(int i=0; i<stripeX.length; i++){
		        	target.drawLine(stripeX[i],0,stripeX[i],getHeight());
		        }

		        // draw noise
		        for(int i=0; i<dotPositions.length; i++){
		        	// A line whose start and end points are the same draws a single pixel.
		        	target.drawLine(dotPositions[i][0],dotPositions[i][1],dotPositions[i][0],dotPositions[i][1]);
		        }


	        break;
        }

        // draw edge of screen cage
        target.setColor(0,0,0);
        // The frame border is drawn on every screen except the intro.
        if(screenState != STATE_INTRO){
        	target.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        // only draw buffer when double buffering
        if (backBuffer != null) {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * running is a local variable that is never set false, so the loop lasts as long as the
     * thread. The time spent in update, which includes painting, is subtracted from 66 ms: a 20 ms
     * frame sleeps 46 ms, and a frame of 66 ms or more goes straight to the next one.
     */
    public void run() {
        boolean running = true;
        while (running) {
            long frameStartTime = System.currentTimeMillis();

            update();

            int frameInterval = (int)(System.currentTimeMillis() - frameStartTime);
            if (frameInterval < FRAME_DELAY_MS) {
                try {
                    Thread.sleep(FRAME_DELAY_MS - frameInterval);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Advances one frame of the current screen's logic. It then calls repaint and serviceRepaints,
     * and serviceRepaints waits until the paint has finished, so each frame is fully drawn before
     * run measures its time.
     */
    public void update() {
        switch(screenState)
        {
	        case STATE_HORSE_MENU:
	        break;
	
	        case STATE_BET_TYPE:
	        break;
	
	        case STATE_STAKE:
	            // update stake according to keypresses, looping when necessary
	            if (stakeHoldFrames > 0) stakeHoldFrames++;
	            // Auto-repeat while a key is held: keyPressed sets the counter to 1, and each
	            // frame adds one. After five updates (about 330 ms) the counter passes 5, and from
	            // then on the stake moves by stakeStep every frame.
	            if (stakeHoldFrames > 5) stake += stakeStep;
	            // Wraps the stake like keyPressed does: above cash goes to 1, below 1 goes to
	            // cash.
	            if (stake > cash) stake = 1;
	            if (stake < 1) stake = cash;
				break;
	
	        case STATE_CONFIRM:
	        break;
	
	        case STATE_RACE:{
	            // follow the horses while the finish line is still beyond the right edge
	            if (raceLength - cameraX > getWidth()-20) {
	                // find the leading horse's position
	                int leaderPosition = 0;
	                // Finds the largest course x among all six horses.
	                for (int i = 0; i < HORSE_COUNT; i++) {
	                    if (horsePositions[i] > leaderPosition) leaderPosition = horsePositions[i];	                    
	                }
	                // keep the leader at the screen centre once it has passed it
	                if(leaderPosition > getWidth()/2){
	                	// Keeps the leader at the horizontal centre. With a width of 128 and the
	                	// leader at 100, cameraX is 36 and the leader is drawn at x=64. The outer
	                	// test stops the camera once the finish line is within width-20 pixels of
	                	// the left edge; with raceLength 400 and width 128, that is at cameraX
	                	// 292.
	                	cameraX = leaderPosition - getWidth()/2;
	                }else{
	                	cameraX = 0;
	                }
	            }
	            // increment scroll offset for marker arrows
	            scrollOffset +=2;
	            // Steps through 0, 2, …, 18 and back to 0, a ten-frame cycle for the marker
	            // jitter.
	            if(scrollOffset > 19){
	            	scrollOffset = 0;
	            }
	            // increment horse gallop animation frame counter
	            animFrame++;
	            // Wraps the gallop counter after 3 to give the four-frame cycle used by paint.
	            if (animFrame > 3){
	            	animFrame = 0;
	            }
	            // update crowd position, looping when back at start & colour
	            for (int i = 0; i < crowdDots.length; i++) {
	                // The crowd drifts left 2 px a frame only while the camera is tracking, which
	                // is between the start and the point where the camera stops. A dot that leaves
	                // the left edge comes back at the right edge with a new random height and
	                // shade.
	                if(cameraX>0 && cameraX < raceLength - getWidth()+20){
		                crowdDots[i][0] -= 2;
	                }
	                if (crowdDots[i][0] < 0) {
	                	random = new Random(System.currentTimeMillis()+i);
		                crowdDots[i][0] = getWidth();
		                crowdDots[i][1] = Math.abs(random.nextInt() % getHeight());
		                crowdDots[i][2] = Math.abs(random.nextInt() % 255); 
	                }
	            }
	            // update horse positions according to their odds each iteration + speeds, setting
	            // placement when necessary
	            for (int i = 0; i < HORSE_COUNT; i++) {
	            	// Each horse gets its own seed (time plus lane), so all six do not draw
	            	// identical values in the same millisecond.
	            	random = new Random(System.currentTimeMillis()+i);
	            	// give horses a short burst of speed sometimes
		            if(Math.abs(random.nextInt() % 100) == 1 && speedTimers[i] == 0){
		            	horseSpeeds[i] = 2;
		            	speedTimers[i] = Math.abs(random.nextInt()%50);
		            } else {
		                // rarely make them fall over for a while
		                if(Math.abs(random.nextInt() % 3000) == 1){
			            	// Roughly one chance in 3000 per frame. This branch also runs during
			            	// an active burst or fall, so it can cut a burst short or restart a
			            	// fall. A fall lasts 100 to 139 frames, about 7 to 9 seconds.
			            	horseSpeeds[i] = 0;
			            	speedTimers[i] = Math.abs(random.nextInt()%40) + 100;
		                }
		               
		            }
		            // update horse speed timer
		            if(speedTimers[i] > 0){
		            	// During a burst the horse gains 2 px here, and during a fall it gains 0.
		            	speedTimers[i] --;
		            	horsePositions[i] += horseSpeeds[i];
		            } else {
		            	// odds applied to advancement

		            	if(  (oddsNumerators[horseOddsIndices[i]]*1000 / oddsDenominators[horseOddsIndices[i]] ) < Math.abs(random.nextInt() % 66000)){
		            		// odds×1000 is compared with a random value from 0 to 65999, and the
		            		// horse gets an extra pixel when the random value is larger. For 1/1
		            		// (1000) this happens on about 98% of frames, for 10/1 (10000) about
		            		// 85%, and for 66/1 (66000) never, so shorter odds run faster.
		            		horsePositions[i]++;
		            	}
		            }
		            
		            // move the horse unless it has fallen
		            if(speedTimers[i] <= 0 || horseSpeeds[i] != 0){
		            	// Every horse that is not down adds a base pixel. That gives 1 or 2 px on
		            	// a normal frame and 3 px in a burst. Because the timer is decremented
		            	// first, a fall's last frame already moves the horse.
		            	horsePositions[i]++;
		            }
		            
		            // check for winners
	                if ((horsePositions[i] + 15 > raceLength)&&(i != firstPlace)&&(i != secondPlace)&&(i != thirdPlace)) {
	                	// A horse counts as finished once its position plus 15 passes raceLength.
	                	// The exclusion tests stop a placed horse from being placed again. Horses
	                	// finishing in the same frame are placed in lane order, and horses after
	                	// the third are not recorded.
	                	if (firstPlace == -1) firstPlace = i;
  	                	else if (secondPlace == -1) secondPlace = i;
	                	else if (thirdPlace == -1) thirdPlace = i;	                	
	                }	                
	            }
	        }
	        break;
	
	        case STATE_RESULT:
	        break;
	        
	        case STATE_TITLE:
	            // Moves the credits one pixel left per frame.
	            titleScroll +=1;
	            // Assumes about 5 pixels per character. The text starts at the right edge and
	            // moves left one pixel a frame; it restarts once its end has passed the left edge.
	            if(titleScroll > (creditsText.length()*5)+getWidth()){
	            	titleScroll = 0;
	            }
            
	        break;

	        case STATE_BROKE:
	        break;

	        case STATE_RICH:
	        break;

	        case STATE_INTRO:
	            // Each logo part moves one pixel a frame until it stops at a third of the height,
	            // or near the centre for the middle part, and then stays there.
	            if(introY < getHeight()/3){
	            	introY++;
	            }
	            if(introX < getWidth()/2-10){
	            	introX++;
	            }
	            if(logoBottomY < getHeight()/3){
	            	logoBottomY++;
	            }
	            
	            // animate noise
	            introTimer++;
	            // The counter runs 1, 2, 3 and then resets to 0, so the stripes, dots and flash
	            // are regenerated every third frame.
	            if(introTimer > 2){
	            	introTimer = 0;
		        	for(int i=0; i<stripeX.length; i++){
		        		// Each stripe is seeded with the time multiplied by its index plus one, so
		        		// the stripes land in different places.
		        		random = new Random(System.currentTimeMillis()*(i+1));
		        		stripeX[i] = Math.abs(random.nextInt() % getWidth());
		        	}
		        	for(int i=0; i<dotPositions.length; i++){
		        		random = new Random(System.currentTimeMillis()*(i+1));
		        		dotPositions[i][0] = Math.abs(random.nextInt() % getWidth());
		        		dotPositions[i][1] = Math.abs(random.nextInt() % getHeight());
		        	}
		        	
		        	// Any flash lasts only until the next noise refresh.
		        	if(flashOffset > 0){
		        		flashOffset = 0;
		        	}
		        	// This uses the last dot's generator. About one refresh in ten starts a new
		        	// flash of 0 to 19 pixels.
		        	if(Math.abs(random.nextInt()%10) == 1){
		        		flashOffset = Math.abs(random.nextInt()%20);			            
		        	}
	            }
	        break;
        }
        
        // The repaint is requested here rather than in run, so every state, including static
        // menus, is redrawn each frame.
        repaint();
        serviceRepaints();
    }

    /**
     * Handles navigation. The device keys are -1 up, -2 down, -3 left, -4 right and -5 select, and
     * the number-pad characters '2', '8', '4', '6' and '5' do the same.
     */
    public void keyPressed(int keyCode) {
        // device key codes: -1 up, -2 down, -3 left, -4 right, -5 select
        switch(screenState)
        {
	        case STATE_HORSE_MENU:
	            //manage item selection
	            if (keyCode == -1 || keyCode == '2') selection--;
	            if (keyCode == -2 || keyCode == '8') selection++;
	
	            //check for selection wrap
	            if (selection >= HORSE_COUNT) selection =0;
	            // The horse cursor wraps from the last lane to the first and back.
	            if (selection < 0) selection =HORSE_COUNT - 1;

	            //proceed to next menu if selection key pressed
	            if (keyCode == -5 || keyCode == '5') {
	                // Stores the chosen lane and resets the cursor, so the bet-type screen starts
	                // on Win.
	                chosenHorse = selection;
	                selection = 0;
	                screenState = STATE_BET_TYPE;
	            }
	        break;
	
	        case STATE_BET_TYPE:
	            if (keyCode == -1 || keyCode == '2') selection--;
	            if (keyCode == -2 || keyCode == '8') selection++;
	            if (selection >= 2)selection =0;
	            if (selection < 0)selection =1;
	
	            
	            if (keyCode == -5 || keyCode == '5') {
	                // set bet type from selection
	                if(selection == 0) betType = 1;
	                // Each Way is stored as 3. The stake then starts at 1, which is always
	                // affordable because the game only reaches the menus with cash of at least 1.
	                if(selection == 1) betType = 3;
		            stake = 1;
	                screenState = STATE_STAKE;
	            }
	        break;
	
	        case STATE_STAKE:
	            // increase stake (repeat on hold) if up or right pressed
	            if (keyCode == -1 || keyCode == '2' || keyCode == -4 || keyCode == '6')
	            {
	                // One press changes the stake at once, and setting the hold counter to 1 lets
	                // update begin auto-repeating if the key stays down.
	                stake +=1;
	                stakeStep = 1;
	                stakeHoldFrames = 1;
	            }
	            
	            // decrease stake (repeat on hold) if down or left pressed
	            if (keyCode == -2 || keyCode == '8'|| keyCode == -3 || keyCode == '4')
	            {
	                stake-=1;
	                stakeStep = -1;
	                stakeHoldFrames = 1;
	            }
	
	            // check for stake wrap
	            if (stake > cash) stake = 1;
	            // The stake wraps at both ends: with cash of 50, 50+1 becomes 1 and 1-1 becomes
	            // 50.
	            if (stake < 1) stake = cash;
	
	            if (keyCode == -5 || keyCode == '5') {
	                // Resets the cursor so the confirm screen starts on YES.
	                selection = 0;
	                screenState = STATE_CONFIRM;
	
	            }
	        break;
	
	        case STATE_CONFIRM:
	            if (keyCode == -1 || keyCode == '2') selection--;
	            if (keyCode == -2 || keyCode == '8') selection++;
	            if (selection >= 2)selection =0;
	            if (selection < 0)selection =1;
	
	            // proceed to next menu if selection key pressed
	            if (keyCode == -5 || keyCode == '5') {
	                // select yes or no
	                //race!
	                if(selection == 0) screenState = STATE_RACE;
	                //back to horse menu
	                if(selection == 1) screenState = STATE_HORSE_MENU;
	                // Choosing NO goes back to the horse menu with the same runners and odds,
	                // because resetRace is not called on that path.
	                selection = 0;
	            }
	        break;
	
	        // Presses during the race are ignored until three horses have places. After that, any
	        // key opens the results, and the horses keep running until then.
	        case STATE_RACE:
	            // show results once three horses have finished
	            if (thirdPlace != -1) screenState = STATE_RESULT;
	        break;
	
	        case STATE_RESULT:
	            // calculate winnings/losses and adjust cash
	            cash-=stake;
	            // Cash changes by the returned amount minus the stake. A 6/5 Win bet of 10 that
	            // wins returns 22, so cash rises by 12; a losing bet returns 0, so cash falls by
	            // 10.
	            cash+=calculateWinnings();

	            // Cash is stored after every race, so quitting mid-game keeps the last settled
	            // amount.
	            saveCash(cash);
	            //check for broke condition
	            if(cash<1){
	            	// These limits match loadCash, which only accepts stored values from 1 to
	            	// 90000.
	            	screenState = STATE_BROKE;
	            }else if(cash>90000){
	            	screenState = STATE_RICH;
		        }else{
			            // reset race and go to horse selection screen
			            resetRace();
			            screenState = STATE_HORSE_MENU;
		            
	            }
	        break;
	
	        case STATE_TITLE:
	            // start new game
	            // set up first race
	            resetRace();
	            // Starting from the title sets up a race and then restores saved cash, or 50 if
	            // none is valid.
	            cash = loadCash();
	            screenState = STATE_HORSE_MENU;
	        break;

	        case STATE_BROKE:
	            // play again!
	            resetRace();
	            // Both end screens store 50, so the next start from the title also loads 50.
	            cash = 50;
	            saveCash(cash);
	            screenState = STATE_TITLE;
	        break;
	                
	        case STATE_RICH:
	            // play again!
	            resetRace();
	            cash = 50;
	            saveCash(cash);
	            screenState = STATE_TITLE;
	        break;

	        case STATE_INTRO:
	            // Any key skips or ends the intro.
	            screenState = STATE_TITLE;
	        break;
        }
    }

    /**
     * Only the stake screen reacts to releases. Clearing the step and the hold counter stops
     * update's auto-repeat.
     */
    public void keyReleased(int keyCode) {
        switch(screenState)
        {
	        case STATE_HORSE_MENU:
	        break;
	
	        case STATE_BET_TYPE:
	        break;
	
	        case STATE_STAKE:
	            // kill stake update flags on key release
	            stakeStep = 0;
	            stakeHoldFrames = 0;
	        break;
	
	        case STATE_CONFIRM:
	        break;
	
	        case STATE_RACE:
	        break;
	
	        case STATE_RESULT:
	        break;

	        case STATE_TITLE:
	        break;

	        case STATE_BROKE:
	        break;
	        
	        case STATE_RICH:
	        break;

        }
    }

    /**
     * Builds a new field. Each lane gets a random name, a random odds index and a reset position,
     * speed and timer. The crowd dots are scattered, a course is chosen, the placings are set back
     * to -1, and the course length is 400 px with the camera at the start.
     */
    public void resetRace() {
        // Initialise horses and the course
        for (int i = 0; i < HORSE_COUNT; i++) {
        	// get horse names by combining random strings
        	random = new Random(System.currentTimeMillis()+i);
            // Math.abs of a remainder by the table length always gives a valid index, from 0 to
            // length-1.
            horseNames[i] = horseNamePrefixes[Math.abs(random.nextInt() % horseNamePrefixes.length)] + " " + horseNameSuffixes[Math.abs(random.nextInt() % horseNameSuffixes.length)];

            // randomise each horse's odds
            horseOddsIndices[i] = Math.abs(random.nextInt() % (oddsNumerators.length));
            
            // set horses to starting line
            horsePositions[i] = 0;
            horseSpeeds[i] = 0;
            speedTimers[i] = 0;
        }

        // place crowd dots at random positions and shades
        for (int i = 0; i < crowdDots.length; i++) {
        	// Crowd dots are seeded by time plus index, like the horses.
        	random = new Random(System.currentTimeMillis()+i);
            crowdDots[i][0] = Math.abs(random.nextInt() % getWidth());
            crowdDots[i][1] = Math.abs(random.nextInt() % getHeight());
            // The shade runs from 0 to 254 and is used as the dot's green level.
            crowdDots[i][2] = Math.abs(random.nextInt() % 255);            
        }
        
        // select a random course name
        courseName = courseNames[Math.abs(random.nextInt() % courseNames.length)];
        
        // reset placings
        firstPlace = -1;
        // -1 marks a place as still open, which update's finish check and the race-screen test
        // rely on.
        secondPlace = -1;
        thirdPlace = -1;
        // initialise primary race and camera settings
        raceLength = 400; 
        // Restarts the gallop cycle and puts the camera at the start line, with the finish line
        // drawn at x=400.
        animFrame = 0;
        cameraX = 0;
    }

    /**
     * Returns the total paid back to the player, including the stake, or 0 if the bet loses. The
     * result screen subtracts the stake first and then adds this amount.
     */
    public int calculateWinnings() {
        int winnings = 0;

        // Calculate winnings for Horse Race
        if (betType == 1) {
            // Calculate winnings for a Win bet
            if (chosenHorse == firstPlace) {
                // For a Win bet, (num+den)/den is the return per unit staked, kept in thousandths
                // so the fraction is not lost before multiplying by the stake. For 11/8 with a
                // stake of 3: 19000/8 = 2375, times 3 is 7125, divided by 1000 is 7.
                winnings = ((((oddsNumerators[horseOddsIndices[firstPlace]]+oddsDenominators[horseOddsIndices[firstPlace]])*1000) / (oddsDenominators[horseOddsIndices[firstPlace]])) * stake / 1000) ;
            }
        } else if (betType == 3) {
            // Calculate winnings for an Each Way bet
            if ((chosenHorse == firstPlace) || (chosenHorse == secondPlace) || (chosenHorse == thirdPlace)) {
                // For Each Way, a top-three finish pays a quarter of the odds on the stake plus
                // the stake back. For 10/1 with a stake of 4: 10000×4/4000 = 10, plus 4 makes 14.
                winnings = ((((oddsNumerators[horseOddsIndices[chosenHorse]]*1000) / (oddsDenominators[horseOddsIndices[chosenHorse]])) * stake / 4000)+stake) ;
            }
        }
        
        return winnings;

    }
    
    /**
     * Opens the "CASH" store, creating it if needed, and reads the int in record 1, the first
     * record id a store hands out. If anything fails, or the value is outside 1 to 90000, it
     * returns the default of 50.
     */
    public int loadCash() {
        // open the horseracing record store
        RecordStore record = null;
        int loadedCash = 50;
        try{
            record = RecordStore.openRecordStore("CASH",true);
            // get the bytes from the first record, recreate the cash value, then quit
            if (record.getNumRecords() > 0){
                byte[] btArray = record.getRecord(1);

                ByteArrayInputStream byteStream = new ByteArrayInputStream(btArray);
                DataInputStream intStream = new DataInputStream(byteStream);

                // Reads back the four big-endian bytes that saveCash wrote with writeInt.
                loadedCash = intStream.readInt();
                intStream.close();
                byteStream.close();
            }
            record.closeRecordStore();
        } catch (Exception err){
            // do nothing
        }
        // Out-of-range values, including 0 and negatives, fall back to the starting cash.
        if(loadedCash > 90000 || loadedCash < 1){
        	loadedCash = 50;
        }
        return loadedCash;
    }

    // Saves the player's cash to a persistent record store
    public void saveCash(int saveCash){
		// Deleting the store and then recreating it leaves exactly one record, which is given id
		// 1, the one loadCash reads. Any exception abandons the save silently.
		try {
			RecordStore.deleteRecordStore("CASH");
			RecordStore record = RecordStore.openRecordStore("CASH",true);
	        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	        DataOutputStream intStream = new DataOutputStream( byteStream );
			
			// Writes the cash as four big-endian bytes.
			intStream.writeInt(saveCash);
	
			byte[] btArray = byteStream.toByteArray();
			record.addRecord(btArray,0,btArray.length);
			
			byteStream.close();
			intStream.close();			
			record.closeRecordStore();
		} catch (Exception err) {
			// do nothing
		}
    }

}
