/**
 * Keeps a RowActions tally in step with one line of four observable cells, where a cell value of 1
 * or 2 marks a stone of that player and 0 an empty cell. Each cell change arrives through
 * onValueChanged, which compares the stones each player already holds in the row. A row held by
 * only one player moves that player's tally from level k to k+1 or back. A row that becomes shared
 * with the opponent leaves the opponent's tally. When a row stops being shared, it returns to the
 * remaining player's tally. Any count outside the expected range ends the program through
 * reportInconsistency.
 */
public final class RowStateTracker implements IntChangeListener
{
	//we should count moves of every player separately
	public int firstCount=0,secondCount=0;

	public RowActions actions;

	/**
	 * Both counts start at zero and only later change events move them, so stones already in the
	 * cells at registration are never counted.
	 */
	public RowStateTracker(ObservableInt cell0,ObservableInt cell1,ObservableInt cell2,ObservableInt cell3,RowActions actions)
	{
		cell0.addListener(this);
		cell1.addListener(this);
		cell2.addListener(this);
		cell3.addListener(this);
		this.actions = actions;
  	}

	public void onValueChanged(int oldValue,int newValue)
	{
		if((oldValue==0) & (newValue==1)) //player number one has put a stone
		{
			// When only player one holds stones, the row moves up one level; for example,
			// firstCount 2 turns a First2 entry into a First3 entry.
			if(secondCount==0) //uncontested the row
			{
				switch(firstCount)
				{
					case 0: actions.incrementFirst1(); break;
					case 1: actions.decrementFirst1(); actions.incrementFirst2(); break;
					case 2: actions.decrementFirst2(); actions.incrementFirst3(); break;
					case 3: actions.decrementFirst3(); actions.incrementFirst4(); break;
					default: reportInconsistency(); break;
		 		}
	 		}
			else if(firstCount==0)
				{
					// If only player two held stones, the row is now shared, so it leaves player
					// two's tally. secondCount is nonzero here, so case 0 is never taken.
					switch(secondCount)
					{
						case 0: break;
						case 1: actions.decrementSecond1(); break;
						case 2: actions.decrementSecond2(); break;
						case 3: actions.decrementSecond3(); break;
						default: reportInconsistency(); break;
			 		}
				}
	 	}
		else if((oldValue==0) & (newValue==2)) //player number two has put a stone
			{
				if(firstCount==0) //uncontested the row
				{
					switch(secondCount)
					{
						case 0: actions.incrementSecond1(); break;
						case 1: actions.decrementSecond1(); actions.incrementSecond2(); break;
						case 2: actions.decrementSecond2(); actions.incrementSecond3(); break;
						case 3: actions.decrementSecond3(); actions.incrementSecond4(); break;
						default: reportInconsistency(); break;
			 		}
		 		}
	       		else if(secondCount==0)
					{
						switch(firstCount)
						{
							case 0: break;
							case 1: actions.decrementFirst1(); break;
							case 2: actions.decrementFirst2(); break;
							case 3: actions.decrementFirst3(); break;
							default: reportInconsistency(); break;
					   	}
				   	}
			}
			else if((oldValue==1) & (newValue==0)) //player number one takes away his/her stone
				{
					// If player one removes a stone while player two has none, the row drops one
					// level, so firstCount 3 turns First3 into First2.
					if(secondCount==0)
					{
						switch(firstCount)
						{
							case 1: actions.decrementFirst1(); break;
							case 2: actions.decrementFirst2(); actions.incrementFirst1(); break;
							case 3: actions.decrementFirst3(); actions.incrementFirst2(); break;
							case 4: actions.decrementFirst4(); actions.incrementFirst3(); break;
							default: reportInconsistency(); break;
					 	}
			   	}

					// When player one's last stone goes, the row belongs to player two alone again
					// and rejoins player two's tally at its current count.
					if(firstCount==1) //last stone of player one removed
					{
						switch(secondCount)
						{
							case 0: break;
							case 1: actions.incrementSecond1(); break;
							case 2: actions.incrementSecond2(); break;
							case 3: actions.incrementSecond3(); break;
							default: reportInconsistency(); break;
					   	}
				 	}
		 		}
			else if((oldValue==2) & (newValue==0)) //player number two takes away his/her stone
					{
						if(firstCount==0)
						{
							switch(secondCount)
							{
								case 1: actions.decrementSecond1(); break;
								case 2: actions.decrementSecond2(); actions.incrementSecond1(); break;
								case 3: actions.decrementSecond3(); actions.incrementSecond2(); break;
								case 4: actions.decrementSecond4(); actions.incrementSecond3(); break;
								default: reportInconsistency(); break;
						   	}
			       		}

						if(secondCount==1) //last stone of player two removed
						{
							switch(firstCount)
							{
								case 0: break;
								case 1: actions.incrementFirst1(); break;
								case 2: actions.incrementFirst2(); break;
								case 3: actions.incrementFirst3(); break;
								default: reportInconsistency(); break;
					   		}
				   		}
		       		}

		// The counts are changed only after the tally calls, so every switch above reads the
		// values from before this change.
		if(newValue==1) firstCount++; //actualize stone numbers
		else
			{
				if(newValue==2) secondCount++;
				else
					if(newValue==0)
					{
						if(oldValue==1)
							firstCount--;
						else
							if(oldValue==2) secondCount--;
					}
			 }
    }

  	/**
  	 * Prints the current tally and ends the whole JVM with status 0.
  	 */
  	private void reportInconsistency()
 	 {
  		System.err.println("Error in Row state, inconsistent values");
 		 System.err.println(actions);
 		 System.exit(0);
	 }
}
