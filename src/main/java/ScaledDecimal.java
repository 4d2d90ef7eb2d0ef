/**
 * Essentially an integer, but with a variable Scale, measured in
 * powers of ten (value = mantissa * 10^exponent)
 * E.g.
 * mantissa = 1234, exponent = 0, value = 1234
 * mantissa = 1234, exponent = -1, value = 123.4
 * mantissa = 1234, exponent = -6, value = .001234
 */
public class ScaledDecimal
{
    /**
     * NaN is an ordinary instance told apart only by its mantissa: toString, add, multiply and
     * divide detect it or return copies of it, and equalTo compares by value, not identity.
     */
    static final ScaledDecimal NaN = new ScaledDecimal(-93242);
    public static final ScaledDecimal ZERO = new ScaledDecimal();
    public static final ScaledDecimal ONE = new ScaledDecimal(1);

    /**
     * The constructors that take a mantissa force the exponent to 0 whenever the mantissa is 0, so
     * each zero they build has exponent 0.
     */
    public long mantissa,exponent;

    public ScaledDecimal()
    {
        this.exponent=0;
        this.mantissa=0;
    }

    public ScaledDecimal(long mantissa)
    {
        this.mantissa=mantissa;
        this.exponent=0;
    }

    public ScaledDecimal(long mantissa,long exponent)
    {
        this.mantissa=mantissa;
        if (this.mantissa==0) this.exponent=0;
        else this.exponent=exponent;
    }

    public ScaledDecimal(ScaledDecimal n)
    {
        this.mantissa=n.mantissa;
        if (this.mantissa==0) this.exponent=0;
        else this.exponent=n.exponent;
    }

    /**
     * Writes the digits of the absolute mantissa, inserts a point so that the exponent counts
     * digits after it, or appends zeros for a positive exponent, then puts the sign back. Example:
     * mantissa -5, exponent -3 gives "5", padded to "005", then "0.005", then "-0.005".
     */
    public final String toString()
    {
        if (equalTo(NaN))
            return "NaN";
        String s=new Long(mantissa).toString();
        int l=s.length();
        boolean negative=false;
        if (mantissa<0)
        {
            negative=true;
            s=s.substring(1,l);
            l--;
        }
        if (exponent<0)
        {
            int fd=(int)Math.abs(exponent);
            if (fd<l)
                s=s.substring(0,l-fd)+"."+s.substring(l-fd);
            else
            {
                for (int i=0; i<(fd-l); i++) s="0"+s;
                s="0."+s;
            }
            if (negative) s="-"+s;
        }
        else
        {
            for (int i=0; i<exponent; i++) s+="0";
            if (negative) s="-"+s;
        }
        return s;
    }

    /**
     * Brings both operands to one exponent. The side with the larger exponent is multiplied by ten
     * while its magnitude stays below Long.MAX_VALUE/100; past that point the other side drops a
     * digit instead. Example: 12e0 + 5e-1 becomes 120e-1 + 5e-1 = 125e-1, which is 12.5.
     */
    public final ScaledDecimal add(ScaledDecimal n)
    {
        //trivialities
        if (n.equalTo(ZERO))
            return new ScaledDecimal(this);
        //make exponents the same
        long t1_exp=this.exponent;
        long t2_exp=n.exponent;
        long t1_man=this.mantissa;
        long t2_man=n.mantissa;
        while (t1_exp!=t2_exp)
        {
            if (t1_exp>t2_exp)
            {
                if (Math.abs(t1_man)< (Long.MAX_VALUE/100))
                {
                    t1_man*=10;
                    t1_exp--;
                }
                else
                {
                    t2_man/=10;
                    t2_exp++;
                }
            }
            else
            if (t1_exp<t2_exp)
            {
                if (Math.abs(t2_man)< (Long.MAX_VALUE/100))
                {
                    t2_man*=10;
                    t2_exp--;
                }
                else
                {
                    t1_man/=10;
                    t1_exp++;
                }
            }
        }
        //ensure no overflow
        if  ( ((t1_man>0) && (t2_man>Long.MAX_VALUE-t1_man)) ||
              ((t1_man<0) && (t2_man<Long.MIN_VALUE-t1_man)) )
        {
            //ensure room for growth
            t1_man/=10;
            t1_exp++;
            t2_man/=10;
            t2_exp++;
        }
        if ( (t1_man>0) && (t2_man>Long.MAX_VALUE-t1_man) )
            return new ScaledDecimal(NaN);
        else
        if ( (t1_man<0) && (t2_man<Long.MIN_VALUE-t1_man) )
            return new ScaledDecimal(NaN);
        else
            //good, add and return
            return new ScaledDecimal(t1_man + t2_man,t1_exp);
    }

    /**
     * Subtraction adds the operand with its mantissa negated.
     */
    public final ScaledDecimal subtract(ScaledDecimal n)
    {
        if (n.equalTo(ZERO))
            return new ScaledDecimal(this.mantissa,this.exponent);
        else
            return add(new ScaledDecimal(-n.mantissa,n.exponent));
    }

    public final ScaledDecimal multiply(ScaledDecimal m)
    {
        //trivialities
        if (m.equalTo(ONE)) return new ScaledDecimal(this);
        if (m.equalTo(ZERO) || this.equalTo(ZERO)) return new ScaledDecimal(ZERO);
        //attempt to shrink down copies, so that we can multiply without breaking
        ScaledDecimal t=new ScaledDecimal(this);
        m=new ScaledDecimal(m);
        // Loops while the product of the magnitudes would exceed Long.MAX_VALUE. The test divides
        // Long.MAX_VALUE by the smaller magnitude and compares the result with the larger one.
        // Each pass drops a digit from the larger mantissa and raises its exponent, giving up
        // precision to stay in range.
        while ((Math.abs(m.mantissa)>Math.abs(t.mantissa)) ?
                ((Long.MAX_VALUE/Math.abs(t.mantissa))<Math.abs(m.mantissa)) :
                ((Long.MAX_VALUE/Math.abs(m.mantissa))<Math.abs(t.mantissa)))
        {
            //safe to reduce some and buy more insurance
            if (Math.abs(m.mantissa)>Math.abs(t.mantissa))
            {
                m.mantissa/=10;
                m.exponent++;
            }
            else
            {
                t.mantissa/=10;
                t.exponent++;
            }
        }
        // Exponents add under multiplication. Example: 3e-1 times 4e-2 gives 12e-3.
        long exp=t.exponent+m.exponent;
        long man=t.mantissa*m.mantissa;
        return new ScaledDecimal(man,exp);
    }

    public final ScaledDecimal divide(long n)
    {
        return divide(new ScaledDecimal(n,0));
    }

    public final ScaledDecimal divide(ScaledDecimal n)
    {
        //because these ints are big and fixed, so must account for remainder (ouch)
        //trivialities
        if (n.equalTo(ONE)) return new ScaledDecimal(this);
        // This equals Long.MAX_VALUE / 10, so the quotient can still be multiplied by ten without
        // overflowing.
        final long MAX=922337203685477580L;
        long t1_exp=this.exponent;
        long t2_exp=n.exponent;
        long t1_man=this.mantissa;
        if (t1_man==0) return new ScaledDecimal(ZERO);
        long t2_man=n.mantissa;
        if (t2_man==0) return new ScaledDecimal(NaN);
        long man=0;
        // Long division, one digit per pass. The quotient part is added and the remainder is
        // multiplied by ten as the quotient shifts left one digit. Example: 1/4 gives 0, then 2,
        // then 25 with exponent -2, which is 0.25.
        for(;;)
        {
            man+=t1_man/t2_man;
            t1_man=t1_man%t2_man; //now deal with remaining fractions
            if ((t1_man==0)||(Math.abs(man)>MAX)) break;
            // A remainder too large to multiply by ten makes the divisor drop a digit instead.
            // Raising the divisor's exponent keeps the final scale t1_exp-t2_exp correct.
            if (Math.abs(t1_man)>MAX)
            {
                t2_man/=10;
                t2_exp++;
            }
            else
            {
                t1_man*=10;
                t1_exp--;
            }
            man*=10;
        }
        // The exponent is the dividend's shifted exponent minus the divisor's shifted exponent.
        ScaledDecimal r=new ScaledDecimal(man,(t1_exp-t2_exp));
        r.normalize();
        return r;
    }

    //normalizes val, so that it has the smallest mantissa value possible
    public final void normalize()
    {
        //return immediately if zero value
        if (mantissa==0) return;
        // Strips trailing zeros from the mantissa, for example 1200e-3 becomes 12e-1. The early
        // return for zero matters, because 0 % 10 is always 0 and the loop would never end.
        for(;;)
            if ((mantissa % 10)==0)
            {
                mantissa/=10;
                exponent++;
            }
            else
                break;
    }

    public final boolean equalTo(ScaledDecimal n)
    {
        long t1_exp=this.exponent;
        long t2_exp=n.exponent;
        long t1_man=this.mantissa;
        long t2_man=n.mantissa;
        //make them equippotential
        while (t1_exp!=t2_exp)
        {
            if (t1_exp>t2_exp)
            {
                if (Math.abs(t1_man)< (Long.MAX_VALUE/100))
                {
                    t1_man*=10;
                    t1_exp--;
                }
                else
                {
                    t2_man/=10;
                    t2_exp++;
                }
            }
            else
            if (t1_exp<t2_exp)
            {
                if (Math.abs(t2_man)< (Long.MAX_VALUE/100))
                {
                    t2_man*=10;
                    t2_exp--;
                }
                else
                {
                    t1_man/=10;
                    t1_exp++;
                }
            }
        }
        return (t1_man==t2_man);
    }
}
