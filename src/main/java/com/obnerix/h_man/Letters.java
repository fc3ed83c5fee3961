/*
 * Shows a grid of letter buttons from A to Z, lets the player pick one letter, and returns it to
 * the activity that started this screen for a result. onCreate connects each button to sendResult
 * with its own letter. It also hides any letter already in MainActivity's static usedLetters list,
 * which MainActivity adds to in onActivityResult and clears in newGame. sendResult puts the letter
 * in the "RESULT" extra, sets RESULT_OK and finishes, so the first tap ends the screen. Leaving
 * with Back sends no letter.
 */
package com.obnerix.h_man;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Holds no fields of its own. All the state it reads is MainActivity's static usedLetters, so
 * every visit rebuilds button visibility from scratch in onCreate.
 */
public class Letters extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold Buttons with the ids textA to textZ.
        setContentView(R.layout.activity_letters);

        // usedLetters is static, so reading it through this instance sees the same list that
        // MainActivity's onActivityResult adds to. This instance is used only for that read.
        MainActivity mainActivity = new MainActivity();

        // findViewById returns null if this id is missing from activity_letters, and the next line
        // would then fail. The same holds for every letter below.
        Button btnA = findViewById(R.id.textA);
        // The anonymous listener calls the enclosing activity's sendResult, so a tap on A ends
        // this screen with "A" as the result.
        btnA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("A");
            }
        });
        // contains compares with equals, so it matches the exact one-letter uppercase strings that
        // sendResult sends back and onActivityResult stores.
        if(mainActivity.usedLetters.contains("A")) {
            // INVISIBLE rather than GONE keeps the button's slot in the layout, so the remaining
            // letters do not shift as guesses are used up.
            btnA.setVisibility(View.INVISIBLE);
        } else {
            // Both branches set visibility explicitly, so the result does not depend on the
            // default set in the layout.
            btnA.setVisibility(View.VISIBLE);
        }

        Button btnB = findViewById(R.id.textB);
        btnB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("B");
            }
        });
        if(mainActivity.usedLetters.contains("B")) {
            btnB.setVisibility(View.INVISIBLE);
        } else {
            btnB.setVisibility(View.VISIBLE);
        }

        Button btnC = findViewById(R.id.textC);
        btnC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("C");
            }
        });
        if(mainActivity.usedLetters.contains("C")) {
            btnC.setVisibility(View.INVISIBLE);
        } else {
            btnC.setVisibility(View.VISIBLE);
        }

        Button btnD = findViewById(R.id.textD);
        btnD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("D");
            }
        });
        // Example: after the player has picked A and D, usedLetters holds "A" and "D". This test
        // is true, so the D button is hidden, while B and C stay visible.
        if(mainActivity.usedLetters.contains("D")) {
            btnD.setVisibility(View.INVISIBLE);
        } else {
            btnD.setVisibility(View.VISIBLE);
        }

        Button btnE = findViewById(R.id.textE);
        btnE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("E");
            }
        });
        if(mainActivity.usedLetters.contains("E")) {
            btnE.setVisibility(View.INVISIBLE);
        } else {
            btnE.setVisibility(View.VISIBLE);
        }

        Button btnF = findViewById(R.id.textF);
        btnF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("F");
            }
        });
        if(mainActivity.usedLetters.contains("F")) {
            btnF.setVisibility(View.INVISIBLE);
        } else {
            btnF.setVisibility(View.VISIBLE);
        }

        Button btnG = findViewById(R.id.textG);
        btnG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("G");
            }
        });
        // The listener stays attached even when the button is hidden. INVISIBLE views receive no
        // taps, so a used letter such as G cannot be sent again.
        if(mainActivity.usedLetters.contains("G")) {
            btnG.setVisibility(View.INVISIBLE);
        } else {
            btnG.setVisibility(View.VISIBLE);
        }

        Button btnH = findViewById(R.id.textH);
        btnH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendResult("H");
            }
        });
        if(mainActivity.usedLetters.contains("H")) {
            btnH.setVisibility(View.INVISIBLE);
        } else {
            btnH.setVisibility(View.VISIBLE);
        }

        Button btnI = findViewById(R.id.textI);
        btnI.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("I");
            }
        });
        if(mainActivity.usedLetters.contains("I")) {
            btnI.setVisibility(View.INVISIBLE);
        } else {
            btnI.setVisibility(View.VISIBLE);
        }

        Button btnJ = findViewById(R.id.textJ);
        btnJ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("J");
            }
        });
        if(mainActivity.usedLetters.contains("J")) {
            btnJ.setVisibility(View.INVISIBLE);
        } else {
            btnJ.setVisibility(View.VISIBLE);
        }

        Button btnK = findViewById(R.id.textK);
        btnK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("K");
            }
        });
        if(mainActivity.usedLetters.contains("K")) {
            btnK.setVisibility(View.INVISIBLE);
        } else {
            btnK.setVisibility(View.VISIBLE);
        }

        Button btnL = findViewById(R.id.textL);
        btnL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("L");
            }
        });
        if(mainActivity.usedLetters.contains("L")) {
            btnL.setVisibility(View.INVISIBLE);
        } else {
            btnL.setVisibility(View.VISIBLE);
        }


        // Letters M through Z follow the same three steps: find the button, attach its listener,
        // set its visibility. A button that is added or removed needs all three steps plus a
        // matching id in the layout.
        Button btnM = findViewById(R.id.textM);
        btnM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("M");
            }
        });
        if(mainActivity.usedLetters.contains("M")) {
            btnM.setVisibility(View.INVISIBLE);
        } else {
            btnM.setVisibility(View.VISIBLE);
        }

        Button btnN = findViewById(R.id.textN);
        btnN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("N");
            }
        });
        if(mainActivity.usedLetters.contains("N")) {
            btnN.setVisibility(View.INVISIBLE);
        } else {
            btnN.setVisibility(View.VISIBLE);
        }

        Button btnO = findViewById(R.id.textO);
        btnO.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("O");
            }
        });
        if(mainActivity.usedLetters.contains("O")) {
            btnO.setVisibility(View.INVISIBLE);
        } else {
            btnO.setVisibility(View.VISIBLE);
        }

        Button btnP = findViewById(R.id.textP);
        btnP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("P");
            }
        });
        if(mainActivity.usedLetters.contains("P")) {
            btnP.setVisibility(View.INVISIBLE);
        } else {
            btnP.setVisibility(View.VISIBLE);
        }

        Button btnQ = findViewById(R.id.textQ);
        btnQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("Q");
            }
        });
        // MainActivity's newGame clears usedLetters, so on the first pick of a new game every
        // button, Q included, is visible again.
        if(mainActivity.usedLetters.contains("Q")) {
            btnQ.setVisibility(View.INVISIBLE);
        } else {
            btnQ.setVisibility(View.VISIBLE);
        }

        Button btnR = findViewById(R.id.textR);
        btnR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("R");
            }
        });
        if(mainActivity.usedLetters.contains("R")) {
            btnR.setVisibility(View.INVISIBLE);
        } else {
            btnR.setVisibility(View.VISIBLE);
        }

        Button btnS = findViewById(R.id.textS);
        btnS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("S");
            }
        });
        if(mainActivity.usedLetters.contains("S")) {
            btnS.setVisibility(View.INVISIBLE);
        } else {
            btnS.setVisibility(View.VISIBLE);
        }

        Button btnT = findViewById(R.id.textT);
        btnT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("T");
            }
        });
        // Example: with T, E and A guessed, only those three of the 26 buttons are hidden, and the
        // other 23 can still be tapped.
        if(mainActivity.usedLetters.contains("T")) {
            btnT.setVisibility(View.INVISIBLE);
        } else {
            btnT.setVisibility(View.VISIBLE);
        }

        Button btnU = findViewById(R.id.textU);
        btnU.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("U");
            }
        });
        if(mainActivity.usedLetters.contains("U")) {
            btnU.setVisibility(View.INVISIBLE);
        } else {
            btnU.setVisibility(View.VISIBLE);
        }

        Button btnV = findViewById(R.id.textV);
        btnV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("V");
            }
        });
        if(mainActivity.usedLetters.contains("V")) {
            btnV.setVisibility(View.INVISIBLE);
        } else {
            btnV.setVisibility(View.VISIBLE);
        }

        Button btnW = findViewById(R.id.textW);
        btnW.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("W");
            }
        });
        if(mainActivity.usedLetters.contains("W")) {
            btnW.setVisibility(View.INVISIBLE);
        } else {
            btnW.setVisibility(View.VISIBLE);
        }

        Button btnX = findViewById(R.id.textX);
        btnX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("X");
            }
        });
        if(mainActivity.usedLetters.contains("X")) {
            btnX.setVisibility(View.INVISIBLE);
        } else {
            btnX.setVisibility(View.VISIBLE);
        }

        Button btnY = findViewById(R.id.textY);
        btnY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("Y");
            }
        });
        if(mainActivity.usedLetters.contains("Y")) {
            btnY.setVisibility(View.INVISIBLE);
        } else {
            btnY.setVisibility(View.VISIBLE);
        }

        // Visibility is set once per onCreate. A letter added to usedLetters while this screen is
        // open would not hide its button until the next visit.
        Button btnZ = findViewById(R.id.textZ);
        btnZ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendResult("Z");
            }
        });
        if(mainActivity.usedLetters.contains("Z")) {
            btnZ.setVisibility(View.INVISIBLE);
        } else {
            btnZ.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Called only from the button listeners. The string passed is that button's letter.
     */
    public void sendResult(String result) {
        Intent resultIntent = new Intent();
        // The key "RESULT" must match the key MainActivity.onActivityResult reads with
        // getStringExtra.
        resultIntent.putExtra("RESULT", result);

        // setResult must come before finish so that the result is delivered. MainActivity acts
        // only on RESULT_OK, so a Back press, which leaves the default canceled result, makes no
        // guess.
        setResult(Activity.RESULT_OK, resultIntent);
        // finish returns control to MainActivity, whose onActivityResult receives this intent with
        // PICK_LETTER_REQUEST as the request code.
        finish();
    }
}
