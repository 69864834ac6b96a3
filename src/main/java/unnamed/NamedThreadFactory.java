/*
 * Names each new thread "AdWorker(prefix) #n", with n counting up from 1 for each factory
 * instance. A prefix of "Default" yields "AdWorker(Default) #1", then "#2".
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(String str) {
        this.prefix = str;
        this.threadCount = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String str = this.prefix;
        // getAndIncrement keeps the numbers unique even when several threads create workers at
        // once.
        int andIncrement = this.threadCount.getAndIncrement();
        // String.valueOf turns a null prefix into "null", so such a prefix is sized and printed as
        // that text.
        StringBuilder stringBuilder = new StringBuilder((23 + String.valueOf(str).length()));
        stringBuilder.append("AdWorker(");
        stringBuilder.append(str);
        stringBuilder.append(") #");
        stringBuilder.append(andIncrement);
        return new Thread(runnable, stringBuilder.toString());
    }


//    Каждый поток в пуле нужно создать, задать ему имя.
}
