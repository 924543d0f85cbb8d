package com.callalin.platform.store.billing;

import java.util.ArrayList;

/**
 * Processor object holds references of listeners of transaction will process.
 */
public class Processor {
    private static Processor processor;
    private ArrayList<ProcessingListener> processingListeners;


    public static synchronized Processor getProcessor() {
        if (processor == null) {
            processor = new Processor();
            processor.processingListeners = new ArrayList<>();
        }
        return processor;
    }

    /**
     * Add transaction listener
     *
     * @see Processor.ProcessingListener
     */
    public static void addTransactionListener(ProcessingListener processingListener) {
        if (getProcessor().processingListeners.contains(processingListener)) {
            return;
        }

        getProcessor().processingListeners.add(processingListener);
    }


    /**
     * Remove transaction listener
     *
     * @see Processor.ProcessingListener
     */
    public static void removeTransactionListener(ProcessingListener processingListener) {
        getProcessor().processingListeners.remove(processingListener);
    }

    /**
     * Notifies every registered listener that the transaction will be processed.
     */
    public static void willProcess(Transaction transaction) {
        if (getProcessor().processingListeners == null || getProcessor().processingListeners.isEmpty()) {
            return;
        }

        for (ProcessingListener listener : getProcessor().processingListeners) {
            listener.willProcess(transaction);
        }
    }

    /**
     * Interface for receiving callbacks when transaction will process.
     */
    public interface ProcessingListener {
        /**
         * Invoked before the transaction is processed.
         */
        void willProcess(Transaction transaction);
    }
}
