/*
 * Maps list rows to fast-scroll sections: '#', then A to Z, then the 19 Hangul initials starting
 * at section 27. getSectionForPosition reads each row's first character itself. It sends digits to
 * '#', Hangul to its initial and Latin capitals to their letter. Other text falls back to
 * AlphabetIndexer, whose search uses the overridden compare.
 */
package com.lge.media.lgsmartspeaker.widget;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.AlphabetIndexer;

import java.text.Collator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class KoreanSectionIndexer extends AlphabetIndexer {
    private static final char[] initials = new char[] {
            '\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141', '\u3142', '\u3143',
            '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d',
            '\u314e'
    };

    private static final CharSequence sectionsLatin = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final CharSequence sectionsAll = sectionsLatin + new String(initials);

    private final Set<Character.UnicodeBlock> hangulBlocks = new HashSet<Character.UnicodeBlock>(){{
        add(Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO);
        add(Character.UnicodeBlock.HANGUL_JAMO);
        add(Character.UnicodeBlock.HANGUL_SYLLABLES);
    }};

    private final Collator collator = Collator.getInstance(new Locale("en", "US"));

    public KoreanSectionIndexer(Cursor cursor, int sortedColumnIndex) {
        super(cursor, sortedColumnIndex, sectionsAll);
    }

    // Maps a Hangul syllable to its initial consonant (588 syllables share each initial).
    private char toInitial(char c) {
        // Hangul syllables start at U+AC00, so U+B098 gives (0xB098 - 0xAC00) / 588 = 1176 / 588 =
        // 2 and maps to initials[2]; other characters pass through unchanged.
        return Character.UnicodeBlock.of(c).equals(Character.UnicodeBlock.HANGUL_SYLLABLES)
                ? initials[(c - 0xAC00) / 588]
                : c;
    }

    private boolean startsWithDigit(String string) {
        return !string.isEmpty() && Character.isDigit(string.charAt(0));
    }

    private boolean isHangul(String string) {
        return !string.isEmpty() && hangulBlocks.contains(Character.UnicodeBlock.of(string.charAt(0)));
    }

    private boolean isLatinLetter(String string) {
        // Index 0 is '#', so only A to Z match, and only as capitals.
        if (!string.isEmpty()) for (int i = 1; i < sectionsLatin.length(); ++i) {
            if (sectionsLatin.charAt(i) == string.charAt(0))
                return true;
        }

        return false;
    }

    @Override
    protected int compare(String word, String letter) {
        // Only the first character is compared, with an empty word treated as a space, so the base
        // search groups rows by leading character.
        if (word.length() == 0)
            word = " ";
        else
            word = word.substring(0, 1);

        return collator.compare(word, letter);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The cursor is shared with the list, so its position is saved and put back on every path.
        final int currentPosition = mDataCursor.getPosition();
        mDataCursor.moveToPosition(position);

        // A position past the end, or an empty value, goes to section 0.
        if (mDataCursor.isAfterLast()) {
            mDataCursor.moveToPosition(currentPosition);
            return 0;
        }

        String item = mDataCursor.getString(mColumnIndex);
        if (TextUtils.isEmpty(item)) {
            mDataCursor.moveToPosition(currentPosition);
            return 0;
        }
        // Upper-casing lets lower-case letters match, so "b..." lands in section 2.
        item = item.toUpperCase();

        mDataCursor.moveToPosition(currentPosition);

        if (startsWithDigit(item)) {
            return 0;
        } else if (isHangul(item)) {
            // The section is the initial's index plus 27, so the U+B098 example gives 29; jamo not
            // in initials, such as vowels, fall to 0.
            for (int i = 0; i < initials.length; ++i) {
                if (toInitial(item.charAt(0)) == initials[i])
                    return i + sectionsLatin.length();
            }

            return 0;
        } else if (isLatinLetter(item)) {
            for (int i = 1; i < sectionsLatin.length(); ++i) {
                if (sectionsLatin.charAt(i) == item.charAt(0))
                    return i;
            }

            return 0;
        } else {
            // Punctuation, other scripts and the like are placed by AlphabetIndexer's binary
            // search through compare.
            return super.getSectionForPosition(position);
        }
    }
}
