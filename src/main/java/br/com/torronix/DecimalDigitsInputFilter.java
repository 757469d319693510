/*
 * Limits an EditText to a decimal number with a set number of digits before and after a dot or
 * comma, checking each edit against a pattern compiled in the constructor.
 */
package br.com.torronix;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {
    Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
        // At least one integer digit is always allowed.
        if (digitsBeforeZero<=0) digitsBeforeZero=1;
        if (digitsAfterZero<=0) {
            // With no decimal part, (3, 0) accepts "", "1" and "123" but rejects "1234" and "1,5".
            mPattern=Pattern.compile("^(\\d{0,"+digitsBeforeZero+"})?$");
        } else {
            mPattern=Pattern.compile("^(\\d{0,"+digitsBeforeZero+"}((\\.|,)\\d{0,"+digitsAfterZero+"})?)?$");
        }
    }

    public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero, boolean acceptNegativeValues) {
        if (digitsBeforeZero<=0) {
            digitsBeforeZero=1;
        }
        // Allows an optional leading minus; here zero decimals still accept a separator, so "12,"
        // passes.
        mPattern=Pattern.compile("^("+(acceptNegativeValues?"\\-{0,1}":"")+"\\d{0,"+digitsBeforeZero+"}((\\.|,)\\d{0,"+digitsAfterZero+"})?)?$");
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // TextView.setText passes an empty dest that is no Editable: text the program sets is kept.
        if (!(dest instanceof Editable)) {
            return null;
        }
        // Builds the text as it would read after the edit: the kept head, the new characters, then
        // the kept tail.
        String newText=dest.subSequence(0,dstart).toString()+source.subSequence(start,end)+dest.subSequence(dend,dest.length());
        Matcher matcher=mPattern.matcher(newText);
        if(!matcher.matches()) {
            // An empty result drops the typed characters, while returning null lets the edit
            // through.
            return "";
        }
        return null;
    }

}
