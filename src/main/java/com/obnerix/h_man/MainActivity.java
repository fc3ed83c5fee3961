/*
 * Runs a letter-guessing game: it downloads a JSON list of phrases, picks one at random, lays it
 * out as rows of letter boxes, and reveals a figure part by part on each wrong guess. onCreate
 * starts the NetConn download, and its onPostExecute fills networkPhrase. newGame then picks
 * secretPhrase, wraps it into segment rows with fillSegment, and builds the boxes with
 * initializeSecretPhrase. Guesses go out through getLetter to the Letters screen and come back in
 * onActivityResult, which records the letter in the static usedLetters and calls guessLetter.
 * guessLetter updates numBubblesFilled or chances, and the win or lose path sets gameOver and
 * refreshes the menu through onPrepareOptionsMenu.
 */
package com.obnerix.h_man;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult in getLetter and checked in onActivityResult;
     * both places must use this constant.
     */
    static final int PICK_LETTER_REQUEST = 1;
    private AdView adView;
    /**
     * Filled by fillNetworkPhrase after the download and empty until then. While it is empty,
     * newGame builds no board and the first menu item stays hidden.
     */
    ArrayList networkPhrase = new ArrayList();
    String secretPhrase = "";
    /**
     * Rows of the current phrase, each a string of whole words with a trailing space. Row index x
     * is also the view id of that row's boxes, which guessLetter relies on.
     */
    ArrayList segment = new ArrayList();
    /**
     * The index equals the chances left after a miss: index 5 (head) appears on the first miss and
     * index 0 (right leg) on the sixth.
     */
    ArrayList<ImageView> bodyPart = new ArrayList();
    int chances = 6;
    /**
     * numBubbles counts the non-space boxes of the phrase, and the game is won when
     * numBubblesFilled reaches it.
     */
    int numBubbles = 0;
    int numBubblesFilled = 0;
    /**
     * Static so that Letters can read it to hide letters already picked. onActivityResult adds to
     * it and newGame clears it.
     */
    static ArrayList usedLetters = new ArrayList();
    /**
     * Row budget for fillSegment, counted in characters including the space after each word.
     */
    static final int LINE_WIDTH = 10;
    /**
     * Starts true, so the first menu item stays hidden until newGame sets it to false.
     */
    boolean gameOver = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize layout stuff
        setContentView(R.layout.activity_main);
        // adView is assigned here, which is why the lifecycle methods below check it for null.
        adView = this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Get the phrases from the web site
        getPhrases();
        // Set the orientation of the arms and legs, then hide the
        // head, leftArm, rightArm, body, leftLeg and rightLeg
        initializeMan();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Items are hidden by position, not by id, so reordering main_menu changes which items
        // start hidden. Only item 0 is shown again later, in onPrepareOptionsMenu.
        menu.getItem(0).setVisible(false);
        menu.getItem(2).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu call from youWin, youLose and newGame. The
        // first item shows only while a game is under way and phrases have loaded.
        if (!this.gameOver && this.networkPhrase.size() > 0) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result = true;
        // The user case has no break, so after starting Settings it falls into default, and the
        // result comes from the superclass.
        switch(item.getItemId()) {
            case R.id.user:
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
            default:
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.guess:
                ImageView eLogo = this.findViewById(R.id.elogo);
                // The logo spins out only on the first guess of a game. After that it is GONE, and
                // this check skips the animation.
                if (eLogo.getVisibility() != View.GONE) {
                    Animation spinOut = AnimationUtils.loadAnimation(this, R.anim.spinout);
                    eLogo.startAnimation(spinOut);
                    eLogo.setVisibility(View.GONE);
                }

                getLetter();
                break;
            // This is the last case, so no break is needed and result stays true.
            case R.id.newgame:
                this.newGame();
        }

        return result;
    }

    @Override
    public void onPause() {
        // The null check covers a lifecycle call arriving when adView was never assigned.
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Called from onCreate and again from each newGame. Every call appends six more entries to
     * bodyPart, but findViewById returns the same views, so indexes 0 to 5 still map to the parts
     * that guessLetter uses.
     */
    public void initializeMan() {
        ImageView head = this.findViewById(R.id.head);
        ImageView leftArm = this.findViewById(R.id.larm);
        ImageView rightArm = this.findViewById(R.id.rarm);
        ImageView body = this.findViewById(R.id.body);
        ImageView leftLeg = this.findViewById(R.id.lleg);
        ImageView rightLeg = this.findViewById(R.id.rleg);

        // Rotate the arms and legs
        leftArm.setRotation(45.0F);
        rightArm.setRotation(315.0F);
        leftLeg.setRotation(45.0F);
        rightLeg.setRotation(315.0F);

        // Hide all of the pieces
        body.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
        leftArm.setVisibility(View.GONE);
        rightArm.setVisibility(View.GONE);
        leftLeg.setVisibility(View.GONE);
        rightLeg.setVisibility(View.GONE);

        // Assign the reference for the pieces into an array and
        // order them in the sequence that we want to display them
        this.bodyPart.add(rightLeg);
        this.bodyPart.add(leftLeg);
        this.bodyPart.add(rightArm);
        this.bodyPart.add(leftArm);
        this.bodyPart.add(body);
        this.bodyPart.add(head);
    }

    /**
     * Expects chances to be already decremented by guessLetter. That value decides both the noose
     * removal and the loss check.
     */
    public void showBodyPart(ImageView imageView) {
        ImageView noose;
        // chances is 5 only right after the first miss, so the noose spins out once per game;
        // newGame makes it visible again.
        if(this.chances == 5) {
            noose = this.findViewById(R.id.noose);
            if (noose.getVisibility() != View.GONE) {
                Animation spinOut = AnimationUtils.loadAnimation(this, R.anim.spinout);
                noose.startAnimation(spinOut);
                noose.setVisibility(View.GONE);
            }
        }

        // A new player is created on each call and released in its completion listener, so
        // overlapping misses each get their own player.
        MediaPlayer mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.sbow);
        Animation show = AnimationUtils.loadAnimation(this, R.anim.show);
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(show);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mediaPlayer.start();
        // The sixth miss reveals the last part and ends the game here.
        if(this.chances == 0) {
            this.youLose();
        }

    }

    public void youLose() {
        this.gameOver = true;
        Toast.makeText(this, "You Lose!", Toast.LENGTH_SHORT).show();
        // Setting gameOver and then invalidating the menu hides the first menu item through
        // onPrepareOptionsMenu.
        this.invalidateOptionsMenu();
    }

    public void youWin() {
        this.gameOver = true;
        Toast.makeText(this, "You Win!", Toast.LENGTH_SHORT).show();
        this.invalidateOptionsMenu();
    }

    public void initializeSecretPhrase() {
        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayout layout = this.findViewById(R.id.linearLayoutLetters);
        // Clears the previous board first. numBubbles must already be zeroed by newGame, because
        // this method only adds to it.
        layout.removeAllViews();

        for(int x = 0; x < this.segment.size(); ++x) {
            LinearLayout layoutHorizontal = new LinearLayout(this.getApplicationContext());
            layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
            // The row's id is its index, so guessLetter can find row x with findViewById(x).
            layoutHorizontal.setId(x);
            layout.addView(layoutHorizontal);

            // One box per character, including the trailing space of each row, so box y lines up
            // with character y of the segment string.
            for(int y = 0; y < this.segment.get(x).toString().length(); ++y) {
                TextView textView = inflater.inflate(R.layout.text_layout, layoutHorizontal, false).findViewById(R.id.text);
                textView.setBackgroundResource(R.drawable.letterbox);
                // Spaces get an invisible box, and this decrement cancels the increment below, so
                // spaces never count toward numBubbles. Example: the row "Have a " makes 7 boxes,
                // 2 of them hidden, and adds 5.
                if(this.segment.get(x).toString().substring(y, y + 1).compareTo(" ") == 0) {
                    textView.setVisibility(View.INVISIBLE);
                    --this.numBubbles;
                }

                textView.setTextSize(14.0F);
                layoutHorizontal.addView(textView);
                ++this.numBubbles;
            }
        }
    }

    public void fillSegment() {
        // Greedy word wrap of secretPhrase into segment rows; the old rows are dropped first.
        this.segment.clear();

        try {
            String[] splitArray = this.secretPhrase.split("\\s+");
            int rowSpaceUsed = 0;
            String segmentLine = "";

            for(int i = 0; i < splitArray.length; ++i) {
                // A word too long for a row still gets a row of its own
                if(splitArray[i].length() < LINE_WIDTH - rowSpaceUsed || rowSpaceUsed == 0) {
                    segmentLine = segmentLine.concat(splitArray[i] + " ");
                    rowSpaceUsed += splitArray[i].length() + 1;
                    // Only the last word flushes the final row; earlier rows are flushed by the
                    // else branch. An empty phrase splits into one empty word and yields a single
                    // row of one space, which gives numBubbles 0.
                    if(i == splitArray.length - 1) {
                        this.segment.add(segmentLine);
                    }
                } else {
                    this.segment.add(segmentLine);
                    segmentLine = "";
                    rowSpaceUsed = 0;
                    // Stepping i back makes the loop retry the same word on the fresh row. There
                    // rowSpaceUsed is 0, so the word is always taken.
                    --i;
                }
            }
        } catch (PatternSyntaxException e) {
        }

    }

    /**
     * Reveals every box matching letter and updates the counts. It runs once per letter per game
     * because Letters hides picked letters; a repeated letter would add its matches to
     * numBubblesFilled again.
     */
    public void guessLetter(String letter) {
        LinearLayout layoutHorizontal;
        TextView textView;
        String message;
        int lettersFound = 0;
        LinearLayout layoutVertical = this.findViewById(R.id.linearLayoutLetters);

        for(int x = 0; x < layoutVertical.getChildCount(); ++x) {
            // Rows are found by the index id set in initializeSecretPhrase, and their child order
            // matches the characters of segment.get(x).
            layoutHorizontal = this.findViewById(x);

            for(int y = 0; y < layoutHorizontal.getChildCount(); ++y) {
                textView = (TextView)layoutHorizontal.getChildAt(y);
                // Case is ignored on both sides, and trim turns a space into an empty string, so
                // spaces never match.
                if(this.segment.get(x).toString().substring(y, y + 1).toUpperCase().trim().equals(letter.toUpperCase())) {
                    textView.setText(this.segment.get(x).toString().substring(y, y + 1).toUpperCase());
                    ++lettersFound;
                    ++this.numBubblesFilled;
                }
            }
        }

        String[] numberWords = new String[]{"no", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve"};
        // numberWords has 13 entries, so counts 0 to 11 get a word and 12 or more fall back to
        // "Whoa!". A count of 0 reads "There are no X's".
        if(lettersFound < 12) {
            if(lettersFound == 1) {
                message = "There is only one " + letter;
            } else {
                message = "There are " + numberWords[lettersFound] + " " + letter + "'s";
            }
        } else {
            message = "Whoa!";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if(lettersFound == 0) {
            // A miss costs one chance. The clamp keeps the index valid for numberWords and
            // bodyPart if a guess arrives after chances has reached 0.
            --this.chances;
            if(this.chances < 0) {
                this.chances = 0;
            }

            Toast.makeText(this, "You have " + numberWords[this.chances] + " chance(s) left", Toast.LENGTH_SHORT).show();
            // Example: the first miss leaves chances at 5 and reveals bodyPart.get(5), the head.
            this.showBodyPart(this.bodyPart.get(this.chances));
        }

        // The nonzero test stops a board with no letter boxes, such as one from an empty phrase,
        // from counting as a win.
        if(this.numBubblesFilled == this.numBubbles && this.numBubbles != 0) {
            this.youWin();
        }

    }

    public void getLetter() {
        Intent intent = new Intent(this.getApplicationContext(), Letters.class);
        // The Letters screen sends the picked letter back through onActivityResult under
        // PICK_LETTER_REQUEST.
        this.startActivityForResult(intent, PICK_LETTER_REQUEST);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes only from Letters.sendResult, so data carries the RESULT extra; a Back
        // press is ignored.
        if(requestCode == PICK_LETTER_REQUEST && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("RESULT");
            // The letter is recorded before the guess is checked, so the Letters screen hides it
            // on its next visit.
            usedLetters.add(result);
            this.guessLetter(result);
        }

    }

    public void newGame() {
        // These resets must come before initializeSecretPhrase, which adds to numBubbles.
        this.chances = 6;
        this.numBubbles = 0;
        this.numBubblesFilled = 0;
        this.gameOver = false;
        this.initializeMan();
        // Without loaded phrases only the counters and the figure reset. gameOver is still
        // cleared, but the first menu item stays hidden.
        if(this.networkPhrase.size() > 0) {
            this.secretPhrase = this.getSecretPhrase();
            this.fillSegment();
            this.initializeSecretPhrase();
            usedLetters.clear();
            this.invalidateOptionsMenu();
            // The logo and the noose are brought back because the first guess and the first miss
            // hide them.
            ImageView eLogo = this.findViewById(R.id.elogo);
            eLogo.setVisibility(View.VISIBLE);
            ImageView noose = this.findViewById(R.id.noose);
            noose.setVisibility(View.VISIBLE);
        }

    }

    public void getPhrases() {
        // These phrases never show up in the game play.
        String[] phrases = new String[]{"Over the hills and far away", "The quick brown fox jumped over the fence", "All that glitters is not gold", "Have a nice day", "I came I saw I conquered", "A fool and his money are easily parted", "Excuse my french", "You are on the right track", "Majestic though in ruin"};
        // The download runs on NetConn in the background. Without a connection networkPhrase stays
        // empty, and newGame cannot build a board.
        if(this.isNetworkConnected()) {
            NetConn netConnThread = new NetConn();
            netConnThread.execute();
        } else {
            Toast.makeText(this, "no network connection", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getSecretPhrase() {
        String finalPhrase = "";
        if(this.networkPhrase.size() > 0) {
            Random r = new Random();
            int x = this.networkPhrase.size();
            // nextInt(x) gives 0 to x-1, so any loaded phrase can be picked, and repeats across
            // games are possible.
            int randomNumber = r.nextInt(x);
            finalPhrase = this.networkPhrase.get(randomNumber).toString();
        } else {
            // Only reached when there are no phrases. newGame checks the size first, so this path
            // returns the empty string.
            Toast.makeText(this, "networkPhrase size: " + this.networkPhrase.size(), Toast.LENGTH_SHORT).show();
        }

        return finalPhrase;
    }

    public void fillNetworkPhrase(String result) {
        // The list is cleared first, so a failure partway through leaves only the phrases read
        // before it.
        this.networkPhrase.clear();

        try {
            // Expects a JSON array of objects that each have a "phrase" key. A missing key makes
            // getString throw, which ends the loop through the catch.
            JSONArray reader = new JSONArray(result);

            for(int i = 0; i < reader.length(); ++i) {
                JSONObject jsonObject = reader.getJSONObject(i);
                String phrase = "";
                if(jsonObject.getString("phrase") != "") {
                    phrase = jsonObject.getString("phrase");
                } else {
                    phrase = "";
                }

                this.networkPhrase.add(phrase);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads until len characters have come or the stream ends. The returned string always has
     * length len, and positions left unfilled stay '\0'.
     */
    public String istream(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        int count = 0;
        int read;
        // read may return fewer characters than asked for, so the loop continues until len is
        // reached or read returns -1.
        while(count < len && (read = reader.read(buffer, count, len - count)) != -1) {
            count += read;
        }
        return new String(buffer);
    }

    public class NetConn extends AsyncTask<String, Integer, String> {
        /**
         * Runs off the main thread. It returns at most the first 1000 characters of the reply, or
         * null on any I/O failure, which onPostExecute ignores.
         */
        protected String doInBackground(String... parms) {
            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            // adjust this for more phrases
            int len = 1000;

            try {
                url = new URL("http://phrases.example/dev/phrase.php?phrase=x");
                conn = (HttpURLConnection)url.openConnection();
                // Timeouts are in milliseconds: 10 seconds for reads and 15 for connecting.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // The status code is only logged. For an error status getInputStream throws
                // IOException, and the task returns null.
                int response = conn.getResponseCode();
                Log.d("HTTPEX", "The response is: " + response);
                is = conn.getInputStream();
                String content = istream(is, len);
                return content;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (ProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block closes the stream on both the success and the failure paths.
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }

        /**
         * Runs on the main thread, so fillNetworkPhrase updates networkPhrase on the same thread
         * as the UI code that reads it.
         */
        protected void onPostExecute(String result) {
            // The download returns null when it fails
            if (result == null) {
                return;
            }
            // Loading phrases does not start a game; the player still has to choose new game from
            // the menu.
            MainActivity.this.fillNetworkPhrase(result);
        }
    }
}
