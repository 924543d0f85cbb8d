/*
 * Stores a class name, method name and line number as fixed strings, and joins them into a tag of
 * the form Toy:class.method(line).
 */
package com.callalin.core.log.model;

public class NXToyStackTraceInfo
{
    private final String className;
    private final String methodName;
    private final String lineNumber;

    /**
     * Copies the one string into all three fields, so for "Foo" getTag returns Toy:Foo.Foo(Foo).
     */
    public NXToyStackTraceInfo(String className)
    {
        this.className = className;
        this.methodName = className;
        this.lineNumber = className;
    }

    public NXToyStackTraceInfo(String className, String methodName, String lineNumber ){
        this.className = className;
        this.methodName = methodName;
        this.lineNumber = lineNumber;
    }

    /**
     * NXToyStackTrace의 정보를 이용해 Tag를 생성합니다.
     * <p>
     *  Toy:ToyClass.Method(LineNumber)
     */
    public String getTag()
    {
        // A null field appears as the text null, because string concatenation converts it.
        return "Toy:" + className + "." + methodName + "(" + lineNumber + ")";
    }

    //Getter
    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getLineNumber() {
        return lineNumber;
    }

}
