/*
 * Builds a lookup table sized by zzbkw.zzajk().length that gives case numbers 1 to 6 for six zzbkw
 * constants, each placed at its constant minus one. A NoSuchFieldError skips only that constant,
 * and any slot left unset stays 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbkw;

 public final  class   ValueSwitchMap {
    public static final int[] switchMap = new int[zzbkw.zzajk().length];

    static{

        try{
            switchMap[zzbkw.zzftt -1] = 1;

        }catch(NoSuchFieldError e){
        }

        try{
            switchMap[zzbkw.zzfts -1] = 2;


        }catch(NoSuchFieldError e){
        }

        try{
            switchMap[zzbkw.zzftu -1] = 3;


        }catch(NoSuchFieldError e){
        }

        try{
            switchMap[zzbkw.zzftw -1] = 4;


        }catch(NoSuchFieldError e){
        }

        try{
            switchMap[zzbkw.zzftv -1] = 5;


        }catch(NoSuchFieldError e){
        }

        try{
            switchMap[zzbkw.zzftx -1] = 6;


        }catch(NoSuchFieldError e){
        }

    }

}
