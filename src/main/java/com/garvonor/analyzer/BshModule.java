/*
 * Runs a BeanShell script from a Reader on its own thread inside a desktop module window. The
 * constructor creates the interpreter and loads classes through the viewer's top resource loader.
 * It binds this module to the script variable bshmodule and sends script output and errors to the
 * window's text stream, or to System.out when there is none. StartScript starts the thread and
 * interrupts it when the frame closes.
 */
package com.garvonor.analyzer;

import bsh.EvalError;
import bsh.Interpreter;

import com.garvonor.analyzer.ui.AnalyzerDesktop;

import java.io.PrintStream;
import java.io.Reader;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The simple scripting module. Executes the given <code>Reader</code> script and prints output in the
 * module window.
 */
public class BshModule extends ScriptModule implements Runnable
{
	private Reader mScriptReader = null;
	private Interpreter mScriptInterpreter = null;

	public BshModule(AnalyzerDesktop pDesktop, String pTitle, Reader pScriptReader)
	{
		this(pDesktop, pTitle, true, pScriptReader);
	}

	public BshModule(AnalyzerDesktop pDesktop, String pTitle, boolean pUi, Reader pScriptReader)
	{
		super(pDesktop, pTitle, pUi);
		mScriptReader = pScriptReader;
		mScriptInterpreter = new Interpreter();

		mScriptInterpreter.setClassLoader(ViewerUtils.getResourceLoaderTop());

		try
		{
			mScriptInterpreter.set("bshmodule", this);
		}
		catch (EvalError pEvalError)
		{
			ViewerUtils.Debug(pEvalError);
		}

		PrintStream vInterpreterOut = (mTextAreaOutputStream != null) ? new PrintStream(mTextAreaOutputStream) : System.out;

		mScriptInterpreter.setOut(vInterpreterOut);
		mScriptInterpreter.setErr(vInterpreterOut);
	}

	public void StartScript()
	{
		final Thread vScriptThread = new Thread(this);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosed(InternalFrameEvent e)
			{
				vScriptThread.interrupt();
			}
		});
		vScriptThread.start();
	}

	public void run()
	{
		try
		{
			mScriptInterpreter.eval(mScriptReader);
		}
		catch (EvalError e_ee)
		{
			// Errors are logged with their message only, and the thread then ends.
			ViewerUtils.Log("Syntax error in script: " + e_ee.getMessage());
		}
		catch (Throwable e_te)
		{
			ViewerUtils.Log("Execution error in script: " + e_te.getMessage());
		}
	}
}
