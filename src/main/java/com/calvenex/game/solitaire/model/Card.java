/*
 * Models one playing card as a suit number and a rank number, with face-up and highlight flags. It
 * builds a full deck list or one restored from saved ints, maps a card to an image resource name,
 * and parcels itself for Android. Suits 0 and 3 count as black, and 1 and 2 as red. Image names
 * depend on two static settings shared by every card: cardStyle picks a set when it is not -1, and
 * otherwise useAltArt chooses between two names.
 */
package com.calvenex.game.solitaire.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvenex.game.solitaire.Solitaire;

import java.util.ArrayList;

public class Card implements Parcelable {

    private int suit;
    private int rank;
    private boolean faceUp;
    private boolean highlighted;
    public static boolean useAltArt = false;
    /**
     * -1 means no style has been chosen, so getImageName falls back to useAltArt. Both fields are
     * static, so a change affects the next image name of every card.
     */
    public static int cardStyle = -1;

    /**
     * With no saved game, builds 52 cards suit by suit, with ranks 1 to 13 inside each suit.
     * Otherwise it decodes each saved int in order, so the list has as many cards as the array has
     * values. Solitaire.createCard gets the rank first, then the suit.
     */
    public static ArrayList buildCards(int[] oldGame) {
    	ArrayList list = new ArrayList();
    	int i, j;
    	if (oldGame == null) {
	        for (i = 0; i <= 3; i++) {
	            for (j = 1; j <= 13; j++) {
	            	list.add(Solitaire.createCard(j, i));
	            }
	        }
    	} else {
    		for (i = 0; i < oldGame.length; i++) {
    			// Decodes a value of suit*13+rank, where a remainder of 0 means rank 13 of the
    			// previous suit. For example, 13 gives rank 13 suit 0, 14 gives rank 1 suit 1, and
    			// 52 gives rank 13 suit 3.
    			list.add(Solitaire.createCard(oldGame[i] % 13 == 0 ? 13 : oldGame[i] % 13, 
    					oldGame[i] % 13 == 0 ? (oldGame[i] / 13) - 1 : oldGame[i] / 13));
    		}
    	}
    	return list;
    }
    
    public Card(int rank, int suit) {
        this.rank = rank;
        this.suit = suit;
        this.faceUp = false;
        this.highlighted = false;
    }

    /**
     * Reads in the same order writeToParcel writes. The first int is the suit.
     */
    public Card(Parcel in) {
    	this.setSuit(in.readInt());
        this.setRank(in.readInt());
        this.setFaceUp(in.readByte() == 1);
        this.setHighlighted(in.readByte() == 1);
    }

    public static void setDefaultCardStyle(int style) {
    	Card.cardStyle = style;
    }
    
    public static void setUseAltArt(boolean use) {
    	useAltArt = use;
    }
    
    public static boolean getUseAltArt() {
    	return useAltArt;
    }
    
    public void reset() {
        faceUp = false;
        highlighted = false;
    }

    /**
     * A suit outside 0 to 3 is neither red nor black, so a card with such a suit never matches any
     * card.
     */
    public boolean isSameColor(Card c) {
        return (isRed() && c.isRed()) || (this.isBlack() && c.isBlack());
    }

    public void setSuit(int suit) {
    	this.suit = suit;
    }
    
    public void setFaceUp(boolean faceup) {
        this.faceUp = faceup;
    }

    public String getImageName() {
        // A card with rank or suit -1 always gets the card-back image name, whatever style is set.
        if (rank == -1 || suit == -1) {
            return "cardback4";
        }
        
        String suitStr;
        switch (suit) {
        case 0:
        	suitStr = "c";
        	break;
        case 1:
        	suitStr = "d";
        	break;
        case 2:
        	suitStr = "h";
        	break;
        case 3:
        	suitStr = "s";
        	break;
        default:
        	suitStr = "Unknown";
        }
        
        String rankStr;
        // Each case yields the same text as Integer.toString(rank), so the name always uses the
        // plain decimal rank.
        switch (rank) {
        case 11:
        	rankStr = "11";
        	break;
        case 12:
        	rankStr = "12";
        	break;
        case 13:
        	rankStr = "13";
        	break;
        case 1:
        	rankStr = "1";
        	break;
        default:
        	rankStr = Integer.toString(rank);
        }

        String filename = "";
        
        // Example: suit 2, rank 12 with style 2 gives h12_104x145_sharp50_3. Style 3 gives suffix
        // _4 for ranks above 10, and any unknown style uses _2.
        if (cardStyle != -1) {
        	switch (cardStyle) {
        	case 0:
        		filename = suitStr + rankStr + "_104x145_sharp50__new3b";
        		break;
        	case 1:
        		filename = suitStr + rankStr + "_104x145_sharp50_2";
        		break;
        	case 2:
        		if (rank <= 10)
        			filename = suitStr + rankStr + "_104x145_sharp50_2";
        		else 
        			filename = suitStr + rankStr + "_104x145_sharp50_3";
        		break;
        	case 3:
        		if (rank <= 10)
        			filename = suitStr + rankStr + "_104x145_sharp50_2";
        		else 
        			filename = suitStr + rankStr + "_104x145_sharp50_4";
        		break;
        	default:
        		filename = suitStr + rankStr + "_104x145_sharp50_2";
        	}
        } else {  //Use global useAltArt variable
	        if (getUseAltArt())
	        	filename = suitStr + rankStr + "_104x145_sharp50_2";
	        else
	        	filename = suitStr + rankStr + "_104x145_sharp50__new3b";
        }

        return filename;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
    
    public boolean isBlack() {
        return suit == 3 || suit == 0;
    }
    
    public int describeContents() {
        return 0;
    }

    public boolean isRed() {
        return (suit == 1 || suit == 2);
    }
    
    public boolean isFaceUp() {
        return faceUp;
    }
    
    public int getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    public boolean isHighlighted() {
    	return highlighted;
    }
    
    /**
     * The write order of suit, rank, face-up byte and highlighted byte must match the order the
     * Parcel constructor reads them.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(suit); 
        out.writeInt(rank); 
    	out.writeByte((byte) (faceUp ? 1 : 0)); 
    	out.writeByte((byte) (highlighted ? 1 : 0));
    }
    
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Card>() {
        public Card createFromParcel(Parcel parcel) {
            return new Card(parcel);
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

}
